package com.lanveno.vservice.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide values shared between the service and the screens, by number: 2 the screen/lock
 * state, 3 the screen-on start time, 4 whether the splash was shown, 5 the camera's photo path.
 */
public final class KeyValueStore {
    private final ConcurrentHashMap<Integer, Object> values = new ConcurrentHashMap<Integer, Object>();

    public void put(int key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(int key) {
        return values.get(key);
    }
}
