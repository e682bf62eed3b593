package com.lanveno.vservice.model;

/**
 * A call in the phone's call log.
 */
public class CallRecord {

    /** The contact's name as the log keeps it, or null. */
    public String name;
    public String number;
    /** CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE, ... */
    public int type;
    /** When the call began, in ms since the epoch. */
    public long date;
}
