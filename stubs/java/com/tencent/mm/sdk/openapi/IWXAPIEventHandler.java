/*
 * Stand-in for the WeChat SDK's callback interface for requests and responses: lets the app's own
 * code run; no network.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
