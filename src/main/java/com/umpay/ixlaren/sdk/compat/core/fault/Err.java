package com.umpay.ixlaren.sdk.compat.core.fault;

/**
 * Faults of the SDK's own send path; FlowOverLimit is also the platform's rspcod for a refused rate.
 */
public enum Err {
    FlowOverLimit("2001"), QueueOverLimit("2002");

    private final String code;

    Err(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean becauseOf(String rspcod) {
        return code.equals(rspcod);
    }
}
