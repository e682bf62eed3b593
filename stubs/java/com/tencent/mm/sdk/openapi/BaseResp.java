/*
 * Stand-in for the WeChat SDK's response base (errCode 0 ok, -2 cancelled, -3 failed): lets the app's
 * own code run; no network.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
