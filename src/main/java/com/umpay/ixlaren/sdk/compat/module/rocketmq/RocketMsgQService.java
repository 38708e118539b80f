/*
 * Turns RocketMQ pushes into typed Message callbacks. Set namesrvAddr and the listener, call
 * start, then subscribe once per consumer group; each group gets its own push consumer, kept in a
 * map guarded by this object's lock. Each delivered body is read as UTF-8 JSON, its msgType is
 * matched against the simple names of the known Message classes, and the parsed object goes to the
 * one default listener. stop shuts every consumer down and clears the map, so a later start and
 * subscribe build fresh consumers.
 */
package com.umpay.ixlaren.sdk.compat.module.rocketmq;

import com.alibaba.fastjson.JSON;
import com.umpay.ixlaren.sdk.compat.core.message.Message;
import com.umpay.ixlaren.sdk.compat.core.message.ap.impl.ApDeliverReq;
import com.umpay.ixlaren.sdk.compat.core.message.ap.impl.ApReportReq;
import com.umpay.ixlaren.sdk.compat.util.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.common.message.MessageExt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the platform's messages over RocketMQ: one push consumer per consumer group, each
 * message body turned back into its Message class and handed to the listener.
 */
public class RocketMsgQService {

    private static final Logger logger = LoggerFactory.getLogger(RocketMsgQService.class);
    /**
     * The only classes a body can become. msgType must equal one of their simple names, which is
     * what Message.getMsgType writes.
     */
    private static final Class<?>[] MESSAGE_TYPES = { ApReportReq.class, ApDeliverReq.class };

    private String namesrvAddr;
    private MsgListener defaultMsgListener;
    /**
     * Gate for subscribe only: start sets it and stop clears it, with no other setup.
     */
    private boolean started;
    /**
     * Keyed by consumer group alone, so a second subscribe with the same group and another topic
     * adds nothing.
     */
    private final Map<String, DefaultMQPushConsumer> consumers = new HashMap<String, DefaultMQPushConsumer>();

    public void setNamesrvAddr(String namesrvAddr) {
        this.namesrvAddr = namesrvAddr;
    }

    public void setDefaultMsgListener(MsgListener defaultMsgListener) {
        this.defaultMsgListener = defaultMsgListener;
    }

    public synchronized void start() {
        started = true;
    }

    /**
     * Starts a consumer for the group; a group already subscribed is left as it is.
     */
    public synchronized void subscribe(String consumerGroup, String topic, String tags) throws MQClientException {
        if (!started) {
            throw new IllegalStateException("RocketMsgQService is not started");
        }
        // Only the group is checked; the topic and tags of a repeated call are ignored.
        if (consumers.containsKey(consumerGroup)) {
            return;
        }
        DefaultMQPushConsumer consumer = new DefaultMQPushConsumer(consumerGroup);
        consumer.setNamesrvAddr(namesrvAddr);
        // Subscription and listener must be in place before the consumer starts below.
        consumer.subscribe(topic, tags);
        consumer.registerMessageListener(new MessageListenerConcurrently() {
            @Override
            public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext context) {
                for (MessageExt msg : msgs) {
                    dispatch(msg);
                }
                // dispatch catches runtime failures, including those the listener throws, so each
                // batch is acknowledged and none is redelivered.
                return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
            }
        });
        consumer.start();
        // Stored only after start succeeds, so a start that throws leaves the group free for
        // another try.
        consumers.put(consumerGroup, consumer);
    }

    /**
     * Removes the group's subscription to the topic; a group not subscribed is left as it is.
     */
    public synchronized void unsubscribe(String consumerGroup, String topic) {
        DefaultMQPushConsumer consumer = consumers.get(consumerGroup);
        if (consumer != null) {
            // The consumer keeps running and stays in the map, so a later subscribe of the same
            // group returns early and does not restore the topic.
            consumer.unsubscribe(topic);
        }
    }

    public synchronized void stop() {
        started = false;
        // Done under the lock, so no subscribe can add a consumer while the set is being shut
        // down.
        for (DefaultMQPushConsumer consumer : consumers.values()) {
            consumer.shutdown();
        }
        consumers.clear();
    }

    private void dispatch(MessageExt msg) {
        String body = new String(msg.getBody(), StandardCharsets.UTF_8);
        try {
            // A body that is not a JSON object throws here and is logged below. A body without
            // msgType gives null, which matches no class.
            String msgType = JSON.parseObject(body).getString("msgType");
            for (Class<?> type : MESSAGE_TYPES) {
                if (type.getSimpleName().equals(msgType)) {
                    // Runs on the consumer's thread, inside the try. For a body whose msgType is
                    // ApReportReq, the listener gets an ApReportReq.
                    defaultMsgListener.msgReceived((Message) JsonUtil.fromJsonString(body, type));
                    return;
                }
            }
            // Unknown types are logged with the message id and dropped.
            logger.error("illegal message type {}: {}", msgType, msg.getMsgId());
        } catch (RuntimeException e) {
            logger.error("unreadable message {}", msg.getMsgId(), e);
        }
    }
}
