package com.lanveno.vservice.widget;

/**
 * Exposes a single int count; its meaning depends on the implementer.
 */
public interface CountProvider {
    public int getCount();
}
