package com.umpay.ixlaren.sdk.compat.util;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits in a 1x number section, bare or with +86 / 86.
 */
public final class MobileSection {

    private static final MobileSection instance = new MobileSection();
    private final Pattern mobile = Pattern.compile("(\\+?86)?1[3-9]\\d{9}");

    private MobileSection() {
    }

    public static MobileSection getInstance() {
        return instance;
    }

    public boolean isMobile(String number) {
        return number != null && mobile.matcher(number).matches();
    }
}
