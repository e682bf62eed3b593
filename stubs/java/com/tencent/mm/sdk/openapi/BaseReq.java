/*
 * Stand-in for the WeChat SDK's request base: lets the app's own code run; no network.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
