/*
 * Answer to a submit. When success is false, rspcod holds either an Err code or a McMgwError code,
 * and in the test a refusal later shows up as a CM: submit report status.
 */
package com.umpay.ixlaren.sdk.message;

/**
 * 提交应答, 失败时 rspcod 为 Err 或 McMgwError 的编码
 */
public class SubmitRsp {
    private boolean success;
    private String rspcod;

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
}
