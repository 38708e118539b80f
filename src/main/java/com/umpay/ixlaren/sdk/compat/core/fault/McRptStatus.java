package com.umpay.ixlaren.sdk.compat.core.fault;

/**
 * The submit report status that each refused submit turns into.
 */
public enum McRptStatus {
    INVALID_USR_OR_PWD("CM:1001"), INVALID_MESSAGE("CM:1002"), NO_SIGN_ID("CM:1003"), TOO_MANY_MOBILES("CM:1004");

    private final String status;

    McRptStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
