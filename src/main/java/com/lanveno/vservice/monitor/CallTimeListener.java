package com.lanveno.vservice.monitor;

/**
 * Told each second how long the call has been going on.
 */
public interface CallTimeListener {

    /** The call's duration, in milliseconds. */
    void onTimeUpdated(long time);
}
