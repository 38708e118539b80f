/*
 * Callback that receives one message as a plain Object, together with its integer priority.
 */
package com.umpay.ixlaren.sdk.compat.core.activemq;

public interface MsgListener {

    void msgReceived(Object m, int priority);
}
