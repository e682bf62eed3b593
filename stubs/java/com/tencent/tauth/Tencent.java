/*
 * Stand-in for the QQ SDK's entry point (login, share to Qzone): lets the app's own code run; no
 * network, no QQ client, no real authorization. The obfuscated members the code calls keep their
 * names: a() is the signed-in user's openid, b() the token (com.tencent.connect.b.u).
 *
 * login starts nothing: it records the scope in lastLoginScope and, in lastLoginListener, the app's
 * listener behind a thin wrapper. A test plays the QQ client by answering through lastLoginListener;
 * on onComplete with the login JSON the wrapper first copies "openid" and "access_token" into this
 * instance's token, as the SDK does, then passes the answer on. Until then the token is empty, so
 * nothing is signed in by this class. shareToQzone records the params and the app's listener
 * (lastShareParams, lastShareListener), which a test answers the same way.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.b.u;

import org.json.JSONObject;

public class Tencent {
    public static volatile String lastLoginScope;
    public static volatile IUiListener lastLoginListener;
    public static volatile Bundle lastShareParams;
    public static volatile IUiListener lastShareListener;

    private final u token;

    private Tencent(String appId) {
        this.token = new u(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        lastLoginScope = scope;
        lastLoginListener = new LoginListener(token, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        lastShareListener = listener;
    }

    public String a() {
        return token.openId;
    }

    public u b() {
        return token;
    }

    /**
     * Fills the token from a login answer, then hands the answer to the app's listener.
     */
    public static final class LoginListener implements IUiListener {
        private final u token;
        public final IUiListener listener;

        LoginListener(u token, IUiListener listener) {
            this.token = token;
            this.listener = listener;
        }

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                JSONObject json = (JSONObject) response;
                token.openId = json.optString("openid", null);
                token.accessToken = json.optString("access_token", null);
            }
            listener.onComplete(response);
        }

        @Override
        public void onError(UiError e) {
            listener.onError(e);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    }
}
