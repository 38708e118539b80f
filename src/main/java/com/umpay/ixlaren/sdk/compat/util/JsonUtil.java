/*
 * Sends all JSON in and out through fastjson. Both the models' toString and RocketMsgQService's
 * parsing go through here.
 */
package com.umpay.ixlaren.sdk.compat.util;

import com.alibaba.fastjson.JSON;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static String toJsonString(Object o) {
        return JSON.toJSONString(o);
    }

    public static <T> T fromJsonString(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
