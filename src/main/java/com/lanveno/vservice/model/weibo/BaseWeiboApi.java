/*
 * Base class for Weibo OpenAPI calls. A subclass builds its own parameters and calls
 * executeRequest. That method checks the arguments, adds the stored access token and passes the
 * request to the SDK's asynchronous runner, which reports the result to the given listener.
 */
package com.lanveno.vservice.model.weibo;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class BaseWeiboApi {

    private static final String TAG = BaseWeiboApi.class.getName();

    /**
     * 微博OpenAPI的access token
     */
    protected Oauth2AccessToken token;

    /**
     * 构造函数
     * @param token AccessToken
     */
    public BaseWeiboApi(Oauth2AccessToken token) {
        this.token = token;
    }

    /**
     * 异步调用微博OpenAPI
     * @param url 接口地址
     * @param params AccessToken以外的其它参数
     * @param httpMethod HTTP请求方式
     * @param listener Request回调接口
     */
    protected final void executeRequest(String url, WeiboParameters params,
                                String httpMethod, RequestListener listener) {
        // If any argument is null or empty, including the token, the method only logs and returns.
        // No request is made and the listener is never called.
        if (token == null || TextUtils.isEmpty(url) || params == null ||
                TextUtils.isEmpty(httpMethod) || listener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }

        // The token is written into the caller's own params object under the key access_token.
        params.put("access_token", token.getToken());

        AsyncWeiboRunner.requestAsync(url, params, httpMethod, listener);
    }

}
