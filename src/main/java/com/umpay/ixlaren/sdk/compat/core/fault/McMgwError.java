package com.umpay.ixlaren.sdk.compat.core.fault;

/**
 * The platform gateway's rspcod for a refused login or submit.
 */
public enum McMgwError {
    InvalidUsrOrPwd("1001"), InvalidMessage("1002"), NO_SIGN_ID("1003"), TOO_MANY_MOBILES("1004");

    private final String rspcod;

    McMgwError(String rspcod) {
        this.rspcod = rspcod;
    }

    public String getRspcod() {
        return rspcod;
    }

    public boolean becauseOf(String rspcod) {
        return this.rspcod.equals(rspcod);
    }
}
