/*
 * Receives the QQ user-info response, logs it, and posts it through the activity's handler so that
 * ThirdPartyLogin.saveQqUserInfo runs on that handler's thread.
 */
package com.lanveno.vservice.activity;

import android.os.Handler;

import org.json.JSONObject;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * QQ 请求结果的回调, 结果转到主线程处理
 */
final class LoginResponseCallback extends QqLoginBaseListener {
    final ThirdPartyLogin parent;


    LoginResponseCallback(ThirdPartyLogin parent) {
        super(parent);
        this.parent = parent;
    }


    @Override
    protected final void handleResult(JSONObject response) {
        LogUtil2.debug("LoginWidget", response.toString());

        Handler handler = parent.activity.getHandler();
        // The runnable carries the response, and this callback as its link back to the
        // ThirdPartyLogin.
        handler.post(new LoginResponseRunnable(this, response));
    }
}
