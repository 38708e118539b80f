/*
 * Carries an MO exactly as the gateway received it: the number it came from, the number it went
 * to, when it was sent, and the undecoded bytes with their data coding.
 */
package com.umpay.ixlaren.sdk.compat.core.message.gw.impl;

/**
 * A handset's reply as the gateway got it: content is in the data coding msgfmt.
 */
public class GwDeliverReq {
    private String destId;
    private String mobile;
    /** epoch milliseconds */
    private long msgTime;
    /**
     * MsgFormat.parse maps this value to a charset: 0, 8 and 15 give US-ASCII, UTF-16BE and GBK,
     * and any other value falls back to ASCII.
     */
    private int msgfmt;
    /**
     * Raw bytes, to be read with the charset taken from msgfmt, e.g. through
     * CharsetUtil.newString.
     */
    private byte[] content;

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgfmt() {
        return msgfmt;
    }

    public void setMsgfmt(int msgfmt) {
        this.msgfmt = msgfmt;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
