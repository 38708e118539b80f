/*
 * Callback that receives each platform message after RocketMsgQService has rebuilt it into its own
 * class.
 */
package com.umpay.ixlaren.sdk.compat.module.rocketmq;

import com.umpay.ixlaren.sdk.compat.core.message.Message;

public interface MsgListener {

    void msgReceived(Message m);
}
