/*
 * Checks that a controller built with 3 and 500 passes 3 units within 250 ms, while a fourth unit
 * returns only after at least 500 ms.
 */
package com.umpay.ixlaren.sdk.compat.core.lifectrl;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DefaultFlowControlerTest {

    @Test
    public void holdsTheCallerUntilTheCountFitsInThePeriod() throws Exception {
        FlowControler controler = new DefaultFlowControler(3, 500);
        long start = System.currentTimeMillis();
        controler.control(2);
        controler.control(1);
        assertTrue(System.currentTimeMillis() - start < 250);
        // The total is now 2 + 1 + 1 = 4, one above 3, so the test expects this call to wait out
        // the 500 ms.
        controler.control(1);
        assertTrue(System.currentTimeMillis() - start >= 500);
    }
}
