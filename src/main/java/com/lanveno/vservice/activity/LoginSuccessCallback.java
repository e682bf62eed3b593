/*
 * Handles a completed QQ login by logging the response and starting the next step, the user-info
 * request, through ThirdPartyLogin.requestQqUserInfo.
 */
package com.lanveno.vservice.activity;

import org.json.JSONObject;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * QQ 登录完成的回调
 */
final class  LoginSuccessCallback extends QqLoginBaseListener {
    final ThirdPartyLogin parent;


    LoginSuccessCallback(ThirdPartyLogin parent) {
        super(parent);
        this.parent = parent;
    }


    @Override
    protected final void handleResult(JSONObject response) {
        LogUtil2.debug("LoginWidget", response.toString());

        // The login response itself is only logged; none of its fields are read here.
        ThirdPartyLogin.requestQqUserInfo(parent);
    }
}
