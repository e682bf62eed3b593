/*
 * Stand-in for the Weibo SDK's callback interfaces for share results: lets the app's own code run;
 * no network.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
