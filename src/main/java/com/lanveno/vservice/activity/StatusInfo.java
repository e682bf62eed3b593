/*
 * Immutable pair of a status code and its message, both set once at construction.
 */
package com.lanveno.vservice.activity;

public final class StatusInfo {

    public final int code;
    public final String message;

    public StatusInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
