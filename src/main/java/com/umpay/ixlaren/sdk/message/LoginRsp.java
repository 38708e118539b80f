/*
 * Answer to a login. On success it carries where to receive messages, the enterprise id, and how
 * many numbers per second may be sent.
 */
package com.umpay.ixlaren.sdk.message;

/**
 * 平台的登录应答: RocketMQ 名字服务地址, 企业编号与每秒号码数上限
 */
public class LoginRsp {
    private boolean success;
    /**
     * Meaningful when success is false; McMgwError.InvalidUsrOrPwd is the gateway's code for bad
     * credentials.
     */
    private String rspcod;
    private String mqAddr;
    private String ecId;
    /**
     * Numbers per second. In the test an account limited to 3 sends seven numbers in batches of at
     * most three, about a second apart.
     */
    private int flowLimit;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRspcod() {
        return rspcod;
    }

    public void setRspcod(String rspcod) {
        this.rspcod = rspcod;
    }

    public String getMqAddr() {
        return mqAddr;
    }

    public void setMqAddr(String mqAddr) {
        this.mqAddr = mqAddr;
    }

    public String getEcId() {
        return ecId;
    }

    public void setEcId(String ecId) {
        this.ecId = ecId;
    }

    public int getFlowLimit() {
        return flowLimit;
    }

    public void setFlowLimit(int flowLimit) {
        this.flowLimit = flowLimit;
    }
}
