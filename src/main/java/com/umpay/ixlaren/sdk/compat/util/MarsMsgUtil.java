package com.umpay.ixlaren.sdk.compat.util;

public final class MarsMsgUtil {

    private MarsMsgUtil() {
    }

    /**
     * Drops a +86 / 86 prefix, so that two spellings of one number are the same text.
     */
    public static String getNoPrefixMobileNumber(String mobile) {
        return mobile.replaceFirst("^\\+?86(?=1\\d{10}$)", "");
    }
}
