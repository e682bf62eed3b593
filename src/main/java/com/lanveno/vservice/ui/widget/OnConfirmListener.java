package com.lanveno.vservice.ui.widget;

/**
 * Asked by a Switch before a change of its checked state: true means the listener takes the
 * change over (e.g. asks for a confirmation first) and the switch stays as it is.
 */
public interface OnConfirmListener {
    boolean onPreCheck();
}
