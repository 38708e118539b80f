/*
 * Body of a login post: the account id, its secret key and the enterprise name, the same three
 * values the test passes to Client.login.
 */
package com.umpay.ixlaren.sdk.message;

/**
 * 登录请求, POST {url}/sms/login
 */
public class LoginReq {
    private String apId;
    private String secretKey;
    private String ecName;

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getEcName() {
        return ecName;
    }

    public void setEcName(String ecName) {
        this.ecName = ecName;
    }
}
