/*
 * Pairs one number's gateway status report with the id of the submit it belongs to, so it can
 * travel as a Message rebuilt by RocketMsgQService.
 */
package com.umpay.ixlaren.sdk.compat.core.message.ap.impl;

import com.umpay.ixlaren.sdk.compat.core.message.Message;
import com.umpay.ixlaren.sdk.compat.core.message.gw.impl.GwReportReq;

/**
 * A status report for one number of a submit.
 */
public class ApReportReq extends Message {
    private String submitApReqId;
    private GwReportReq report;

    public String getSubmitApReqId() {
        return submitApReqId;
    }

    public void setSubmitApReqId(String submitApReqId) {
        this.submitApReqId = submitApReqId;
    }

    public GwReportReq getReport() {
        return report;
    }

    public void setReport(GwReportReq report) {
        this.report = report;
    }
}
