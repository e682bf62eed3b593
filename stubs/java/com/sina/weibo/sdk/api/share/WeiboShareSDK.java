/*
 * Stand-in for the Weibo SDK's share API factory: lets the app's own code run; no network.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPIImpl(context, appKey);
    }
}
