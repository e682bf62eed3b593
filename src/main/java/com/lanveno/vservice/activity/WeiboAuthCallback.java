/*
 * Handles the Weibo OAuth result. A valid token is kept on ThirdPartyLogin, written to shared
 * preferences, and used to request the user's profile, whose reply goes to parent.weiboListener.
 * An invalid token logs the returned code and shows an error with no message. An SDK exception
 * shows its message, and a cancel posts the login-cancelled notice.
 */
package com.lanveno.vservice.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.lanveno.vservice.model.weibo.UserApi;
import com.lanveno.vservice.utils.LogUtil2;

final class WeiboAuthCallback implements WeiboAuthListener {

    final ThirdPartyLogin parent;


    WeiboAuthCallback(ThirdPartyLogin parent) {
        this.parent = parent;
    }


    @Override
    public final void onWeiboException(WeiboException e) {
        parent.showError(e.getMessage());
    }


    @Override
    public final void onComplete(Bundle values) {
        // The parsed token replaces parent.accessToken before its validity is checked, so an
        // invalid result also overwrites any earlier token.
        parent.accessToken = Oauth2AccessToken.parseAccessToken(values);

        if (parent.accessToken.isSessionValid()) {
            // 保存accessToken
            Context context = parent.activity;
            Oauth2AccessToken token = parent.accessToken;
            if (context != null && token != null) {
                // commit writes synchronously, so uid, access_token and expires_in are stored
                // before the profile request starts.
                SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                editor.putString("uid", token.getUid());
                editor.putString("access_token", token.getToken());
                editor.putLong("expires_in", token.getExpiresTime());
                editor.commit();
            }
            // The uid string must be numeric, or Long.parseLong throws NumberFormatException.
            final long uid = Long.parseLong(parent.accessToken.getUid());
            new UserApi(parent.accessToken).getUserInfo(uid, parent.weiboListener);
        } else {
            LogUtil2.fatal("LoginWidget", "login weibo failed. code:" + values.getString("code"));
            parent.showError(null);
        }
    }


    @Override
    public final void onCancel() {
        ThirdPartyLogin.postLoginCancelled(parent);
    }
}
