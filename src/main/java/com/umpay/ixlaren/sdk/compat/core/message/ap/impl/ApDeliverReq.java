/*
 * Wraps the gateway's view of an MO so that it can travel as a Message. RocketMsgQService rebuilds
 * it from JSON whose msgType is ApDeliverReq.
 */
package com.umpay.ixlaren.sdk.compat.core.message.ap.impl;

import com.umpay.ixlaren.sdk.compat.core.message.Message;
import com.umpay.ixlaren.sdk.compat.core.message.gw.impl.GwDeliverReq;

/**
 * A handset's reply (MO).
 */
public class ApDeliverReq extends Message {
    private GwDeliverReq deliver;

    public GwDeliverReq getDeliver() {
        return deliver;
    }

    public void setDeliver(GwDeliverReq deliver) {
        this.deliver = deliver;
    }
}
