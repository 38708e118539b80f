package com.umpay.ixlaren.sdk.compat.core.lifectrl;

public interface FlowControler {

    /**
     * Blocks until count more items fit within the limit.
     */
    void control(int count) throws InterruptedException;
}
