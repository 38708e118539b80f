/*
 * Body of one submit post: the account and key, the text or template, the target numbers, the
 * source and service ids, and whether status reports are wanted.
 */
package com.umpay.ixlaren.sdk.message;

import java.util.List;

/**
 * 提交请求, POST {url}/sms/submit
 */
public class SubmitReq {
    private String apId;
    private String apReqId;
    private String secretKey;
    /**
     * In the test, content of a single space is refused as NoopContent, and so is a template send
     * with no parameters.
     */
    private String content;
    /**
     * In the test, 5001 numbers are refused as too many. The same number written bare and with +86
     * counts as a duplicate, and a number starting with 12 is refused as illegal.
     */
    private List<String> mobiles;
    private String srcId;
    private String serviceId;
    private boolean regReport;
    private String ecName;
    /**
     * In the test, a template send with an empty template id is refused as NoopTempId.
     */
    private String templateId;

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getApReqId() {
        return apReqId;
    }

    public void setApReqId(String apReqId) {
        this.apReqId = apReqId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public boolean isRegReport() {
        return regReport;
    }

    public void setRegReport(boolean regReport) {
        this.regReport = regReport;
    }

    public String getEcName() {
        return ecName;
    }

    public void setEcName(String ecName) {
        this.ecName = ecName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
