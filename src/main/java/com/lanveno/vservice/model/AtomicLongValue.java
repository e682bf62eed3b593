package com.lanveno.vservice.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Load counter of a DataLoader: each start() takes the next value, and a load whose value is no
 * longer the current one is dropped.
 */
public final class AtomicLongValue extends AtomicLong {
    public AtomicLongValue() {
    }
}
