package com.lanveno.vservice.activity;

/**
 * Immutable pair of a result code and its message.
 */
public final class StatusInfo {

    public final int code;
    public final String message;

    public StatusInfo(int paramInt, String paramString) {
        this.code = paramInt;
        this.message = paramString;
    }
}
