package com.umpay.ixlaren.sdk.compat.core.message;

/**
 * A message the platform pushes over RocketMQ. Its JSON carries msgType, so that the receiver
 * can turn it back into the same class.
 */
public abstract class Message {

    public String getMsgType() {
        return getClass().getSimpleName();
    }
}
