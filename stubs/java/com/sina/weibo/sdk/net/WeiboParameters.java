/*
 * Stand-in for the Weibo SDK's request parameters: lets the app's own code run; no network. Values
 * are kept as strings, in the order they were put.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public Object get(String key) {
        return params.get(key);
    }
}
