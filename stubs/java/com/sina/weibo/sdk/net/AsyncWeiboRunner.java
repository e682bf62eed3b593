/*
 * Stand-in for the Weibo SDK's asynchronous OpenAPI runner: lets the app's own code run; no network.
 * requestAsync sends nothing: it records the call (lastUrl, lastParams, lastHttpMethod, lastListener),
 * and a test plays the Weibo server by answering through lastListener (onComplete with the JSON body,
 * or onWeiboException).
 */
package com.sina.weibo.sdk.net;

public class AsyncWeiboRunner {
    public static volatile String lastUrl;
    public static volatile WeiboParameters lastParams;
    public static volatile String lastHttpMethod;
    public static volatile RequestListener lastListener;

    public static void requestAsync(String url, WeiboParameters params, String httpMethod,
                                    RequestListener listener) {
        lastUrl = url;
        lastParams = params;
        lastHttpMethod = httpMethod;
        lastListener = listener;
    }
}
