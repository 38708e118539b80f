/*
 * Holds one handset reply as plain strings for SDK callers. toString renders it as JSON through
 * JsonUtil's getters, so a logged MO shows all four properties.
 */
package com.ixlaren.model;

import com.umpay.ixlaren.sdk.compat.util.JsonUtil;

/**
 * 上行短信: 手机用户的回复
 */
public class MoModel {
    /**
     * In the test, the destId posted with an MO comes back here, so this is the number the reply
     * was sent to.
     */
    private String addSerial;
    private String mobile;
    private String sendTime;
    private String smsContent;

    public String getAddSerial() {
        return addSerial;
    }

    public void setAddSerial(String addSerial) {
        this.addSerial = addSerial;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    @Override
    public String toString() {
        return JsonUtil.toJsonString(this);
    }
}
