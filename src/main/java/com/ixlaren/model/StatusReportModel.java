/*
 * Reports the delivery state of one number as plain strings, for callers that read reports.
 * toString gives it as JSON through JsonUtil.
 */
package com.ixlaren.model;

import com.umpay.ixlaren.sdk.compat.util.JsonUtil;

/**
 * 状态报告: 一个号码的送达状态
 */
public class StatusReportModel {
    /**
     * In the test a number submitted as +8613800000003 comes back bare, as 13800000003.
     */
    private String mobile;
    /**
     * In the test a delivered number reads CM:0000 here.
     */
    private String reportStatus;
    /**
     * In the test the gateway's own status, such as DELIVRD, lands here rather than in
     * reportStatus.
     */
    private String errorCode;
    /**
     * Carries the group passed with the send, which lets the test pick out its own reports.
     */
    private String msgGroup;
    private String submitDate;
    private String receiveDate;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    @Override
    public String toString() {
        return JsonUtil.toJsonString(this);
    }
}
