/*
 * Stand-in for the Weibo SDK's share response (0 ok, 1 cancelled, 2 failed): lets the app's own code
 * run; no network.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
