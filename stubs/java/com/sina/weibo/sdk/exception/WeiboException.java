/*
 * Stand-in for the Weibo SDK's error type: lets the app's own code run; no network.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
