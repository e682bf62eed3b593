package com.lanveno.vservice.widget;

/**
 * Told the position a number dial (NumberSetView) settles on.
 */
public interface PosChangedListener {
    public void onPosChanged(int pos);
}
