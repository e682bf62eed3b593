/*
 * A callback that is handed one int error code.
 */
package com.lanveno.vservice.model;

public interface ErrorCodeListener {
    void onErrorCode(int code);
}
