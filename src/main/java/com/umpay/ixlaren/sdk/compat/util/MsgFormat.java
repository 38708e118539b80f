package com.umpay.ixlaren.sdk.compat.util;

/**
 * The SMS data coding of an MO, and the charset its bytes are in.
 */
public enum MsgFormat {
    ASCII(0, "US-ASCII"), UCS2(8, "UTF-16BE"), GBK(15, "GBK");

    private final int msgfmt;
    private final String charset;

    MsgFormat(int msgfmt, String charset) {
        this.msgfmt = msgfmt;
        this.charset = charset;
    }

    /**
     * An unknown coding is read as the default one, ASCII.
     */
    public static MsgFormat parse(int msgfmt) {
        for (MsgFormat f : values()) {
            if (f.msgfmt == msgfmt) {
                return f;
            }
        }
        return ASCII;
    }

    public String getCharset() {
        return charset;
    }
}
