/*
 * Stand-in for the Weibo SDK's single-sign-on handler: lets the app's own code run; no network, no
 * Weibo client, no real authorization.
 *
 * authorize only records the listener (also in lastListener) and starts nothing, so nobody is signed
 * in by it. The Weibo client would answer through the host activity's onActivityResult with
 * REQUEST_CODE_SSO_AUTH; a test does the same, and authorizeCallBack hands the result to the recorded
 * listener: RESULT_OK with the token extras (uid, access_token, expires_in) → onComplete(extras);
 * RESULT_OK with an "error" or "error_type" extra → onCancel for a refusal, else onWeiboException;
 * any other result → onWeiboException when it carries an "error" extra, else onCancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    /** The listener given to the last authorize call, by any instance. */
    public static volatile WeiboAuthListener lastListener;

    private final Activity activity;
    private final WeiboAuth weiboAuth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.activity = activity;
        this.weiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        lastListener = listener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            String error = data.getStringExtra("error");
            if (error == null) {
                error = data.getStringExtra("error_type");
            }
            if (error == null) {
                Bundle values = data.getExtras();
                listener.onComplete(values != null ? values : new Bundle());
            } else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                listener.onCancel();
            } else {
                listener.onWeiboException(new WeiboException(error));
            }
        } else if (data != null && data.getStringExtra("error") != null) {
            listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            listener.onCancel();
        }
    }
}
