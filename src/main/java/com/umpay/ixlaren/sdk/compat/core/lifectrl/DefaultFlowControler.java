package com.umpay.ixlaren.sdk.compat.core.lifectrl;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Lets at most limit items through in any window of periodMillis, and makes the caller wait for
 * the rest. A count larger than the limit waits for an empty window.
 */
public class DefaultFlowControler implements FlowControler {

    private final int limit;
    private final long periodMillis;
    /** {time admitted, count} of each admission still inside the window */
    private final Deque<long[]> admitted = new ArrayDeque<long[]>();
    private int used;

    public DefaultFlowControler(int limit, long periodMillis) {
        this.limit = limit;
        this.periodMillis = periodMillis;
    }

    @Override
    public synchronized void control(int count) throws InterruptedException {
        while (true) {
            long now = System.currentTimeMillis();
            while (!admitted.isEmpty() && admitted.peekFirst()[0] + periodMillis <= now) {
                used -= admitted.pollFirst()[1];
            }
            if (used == 0 || used + count <= limit) {
                admitted.addLast(new long[] { now, count });
                used += count;
                return;
            }
            wait(admitted.peekFirst()[0] + periodMillis - now);
        }
    }
}
