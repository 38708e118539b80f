/*
 * Holds one number's delivery outcome as the gateway reported it, with the gateway's status text
 * and its submit and done times.
 */
package com.umpay.ixlaren.sdk.compat.core.message.gw.impl;

/**
 * The gateway's status report for one number.
 */
public class GwReportReq {
    private String mobile;
    private String status;
    private String submitTime;
    private String doneTime;

    /**
     * True only for the exact, case-sensitive status DELIVRD. A null status or any other text
     * gives false.
     */
    public boolean isDeliverd() {
        return "DELIVRD".equals(status);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }
}
