/*
 * Wraps user endpoints of the Weibo OpenAPI; getUserInfo fetches one user's profile through the
 * base class's executeRequest.
 */
package com.lanveno.vservice.model.weibo;

import android.util.SparseArray;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public final class UserApi extends BaseWeiboApi {

    /**
     * Endpoint addresses keyed by small int index; values are stored untyped, so readers cast them
     * to String.
     */
    private static final SparseArray URLS;

    static {
        URLS = new SparseArray();
        URLS.put(0, "https://api.weibo.com/2/users/show.json");
        URLS.put(1, "https://api.weibo.com/2/users/domain_show.json");
        URLS.put(2, "https://api.weibo.com/2/users/counts.json");
    }

    public UserApi(Oauth2AccessToken token) {
        super(token);
    }

    /**
     * Sends a GET whose only own parameter is uid; the result or error arrives on requestListener.
     */
    public final void getUserInfo(long uid, RequestListener requestListener) {
        WeiboParameters params = new WeiboParameters();
        params.put("uid", uid);
        executeRequest((String) URLS.get(0), params,
                "GET", requestListener);
    }

}
