package com.umpay.ixlaren.sdk.compat.util;

import java.io.Closeable;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public final class MixUtil {

    private MixUtil() {
    }

    /**
     * Joins a base address and a path with exactly one '/' between them.
     */
    public static String mergeUrl(String base, String path) {
        return StringUtils.removeEnd(base, "/") + "/" + StringUtils.removeStart(path, "/");
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void safeClose(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            // nothing left to do with a resource that will not close
        }
    }

    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
