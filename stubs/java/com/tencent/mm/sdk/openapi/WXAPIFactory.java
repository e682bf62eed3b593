/*
 * Stand-in for the WeChat SDK's API factory: lets the app's own code run; no network.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context, appId);
    }

    /** checkSignature is the SDK's check of WeChat's signature; no WeChat client here, so it is unused. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }
}
