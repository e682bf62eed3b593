/*
 * Runs QQ and Weibo sign-in for a host activity and reports each outcome as a runnable posted to
 * that activity's handler. QQ login creates the Tencent client on first use and starts with a
 * LoginSuccessCallback, and saveQqUserInfo copies a QQ user JSON object into the session's
 * UserInfo. Weibo login builds its auth object and SSO handler lazily and authorizes with a
 * WeiboAuthCallback. The host must forward onActivityResult so that Weibo authorization can
 * finish.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.Tencent;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.utils.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录的处理入口
 *
 */
public final class ThirdPartyLogin {

    final BaseFragmentActivity activity;
    final LoginWidgetCallbacks loginCallback;
    Tencent tencent;
    private WeiboAuth weiboAuth;
    private SsoHandler ssoHandler;
    Oauth2AccessToken accessToken;
    /**
     * Listener for Weibo user info requests, created together with each instance.
     */
    RequestListener weiboListener=new  WeiboUserInfoListener(this);

    static void requestQqUserInfo(ThirdPartyLogin login) {
        com.tencent.connect.b.u token = login.tencent.b();
        new com.tencent.connect.a_2(token).a(new LoginResponseCallback(login));
    }

    /**
     * Both JSON keys are read before any field is assigned. A missing "nickname" or
     * "figureurl_qq_2" therefore throws before anything changes, and the stored info stays as it
     * was while the error message is shown.
     */
    static void saveQqUserInfo(ThirdPartyLogin login, JSONObject object) {
        UserInfo accountInfo = BaseFragmentActivity.getAppInstance().getSession().getUserInfo();
        try {
            String openId = login.tencent.a();
            String nickname = object.getString("nickname");
            String avatarUrl = object.getString("figureurl_qq_2");
            accountInfo.userType = 1;
            accountInfo.userId = openId;
            accountInfo.userName = nickname;
            accountInfo.userFaceUrl = avatarUrl;
            accountInfo.save();
            login.notifyLoginSuccess();
        } catch (JSONException e) {
            LogUtil2.logException("LoginWidget", e);
            login.showError(e.getMessage());
        }
    }

    static void postLoginCancelled(ThirdPartyLogin login) {
        login.activity.getHandler().post(new LoginCancelledRunnable(login));
    }

    public ThirdPartyLogin(BaseFragmentActivity baseFragmentActivity, LoginWidgetCallbacks loginWidgetCallbacks) {
        this.activity = baseFragmentActivity;
        this.loginCallback = loginWidgetCallbacks;
    }
    /**
     * One Tencent instance is reused across calls, and the "all" scope is requested each time.
     */
    public final void loginQq() {
        if (this.tencent == null) {
            this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity);
        }
        this.tencent.login(this.activity, "all", new LoginSuccessCallback(this));
    }
    public final void loginWeibo() {
        if(this.weiboAuth == null) {
            // Creating WeiboAuth object.
            this.weiboAuth = new WeiboAuth(this.activity, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "all");
        }

        // The SSO handler is kept in a field so that onActivityResult can pass the authorization
        // result back to it.
        if(this.ssoHandler==null) {
            this.ssoHandler = new SsoHandler(this.activity, this.weiboAuth);
        }
        ssoHandler.authorize(new WeiboAuthCallback(this));
    }

    /**
     * Must be called from the host activity's onActivityResult. Before loginWeibo has run there is
     * no handler, and the result is ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        if (this.ssoHandler != null) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    final void showError(String message) {
        this.activity.getHandler().post(new LoginWidgetMessageRunnable(this, message));
    }

    final void notifyLoginSuccess() {
        this.activity.getHandler().post(new LoginSucceededRunnable(this));
    }
}
