/*
 * Decodes bytes with a charset named by string, such as MsgFormat.getCharset gives. An unknown
 * name throws.
 */
package com.umpay.ixlaren.sdk.compat.util;

import java.nio.charset.Charset;

public final class CharsetUtil {

    private CharsetUtil() {
    }

    public static String newString(byte[] content, String charset) {
        return new String(content, Charset.forName(charset));
    }
}
