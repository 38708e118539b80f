/*
 * Formats dates with a new SimpleDateFormat on each call, so threads never share a formatter.
 * getDate() gives the current time in the default zone.
 */
package com.umpay.ixlaren.sdk.compat.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    public static String getDate() {
        return getDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
