/*
 * Reports how one batch of a submit fared, as plain strings, and renders as JSON via JsonUtil.
 */
package com.ixlaren.model;

import com.umpay.ixlaren.sdk.compat.util.JsonUtil;

/**
 * 提交报告: 一批号码的提交结果
 */
public class SubmitReportModel {
    /**
     * The numbers of one batch, not of the whole send. With a flow limit of 3, seven numbers give
     * batches of at most three.
     */
    private String[] mobiles;
    private String msgGroup;
    /**
     * In the test one accepted batch yields CM:0000 and then CM:3000. A refused batch yields its
     * McRptStatus value, such as CM:1003.
     */
    private String reportStatus;
    private String submitDate;
    private String receiveDate;
    /**
     * For a refused batch, this holds the gateway's rspcod, e.g. 1003 for NO_SIGN_ID.
     */
    private String errorCode;

    public String[] getMobiles() {
        return mobiles;
    }

    public void setMobiles(String[] mobiles) {
        this.mobiles = mobiles;
    }

    public String getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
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

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return JsonUtil.toJsonString(this);
    }
}
