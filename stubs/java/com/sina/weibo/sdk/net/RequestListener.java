/*
 * Stand-in for the Weibo SDK's OpenAPI request callback: lets the app's own code run; no network.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
