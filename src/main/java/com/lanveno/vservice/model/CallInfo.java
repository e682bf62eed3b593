package com.lanveno.vservice.model;

/**
 * The phone's call as CallManager follows it.
 */
public class CallInfo {

    /** 0 no call, 1 ringing, 2 in a call (answered or dialled). */
    public int state;

    /** The other side's number, when the phone tells it. */
    public String number;

    /** How long the call has been going on, in milliseconds (state 2). */
    public long duration;
}
