/*
 * Checked exception carrying one Err. Its message is the Err's name, and becauseOf compares the
 * Err by identity.
 */
package com.umpay.ixlaren.sdk.compat.core.fault;

public class Fault extends Exception {

    private static final long serialVersionUID = 1L;
    private final Err err;

    public Fault(Err err) {
        super(err.name());
        this.err = err;
    }

    public boolean becauseOf(Err err) {
        return this.err == err;
    }
}
