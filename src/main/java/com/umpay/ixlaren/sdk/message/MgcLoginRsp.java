/*
 * Extends a login answer with the user's platform flag and that platform's address. In the test,
 * accounts with and without a platform flag both log in and send.
 */
package com.umpay.ixlaren.sdk.message;

/**
 * 网关的登录应答: 用户所在平台 (sysflag) 与平台地址
 */
public class MgcLoginRsp extends LoginRsp {
    private String sysflag;
    private String url;

    public String getSysflag() {
        return sysflag;
    }

    public void setSysflag(String sysflag) {
        this.sysflag = sysflag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
