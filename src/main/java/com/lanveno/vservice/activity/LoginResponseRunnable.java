/*
 * Carries a QQ user-info response to the handler thread, where run passes it, together with the
 * callback's ThirdPartyLogin, to saveQqUserInfo.
 */
package com.lanveno.vservice.activity;

import org.json.JSONObject;

final class LoginResponseRunnable implements Runnable {

    final LoginResponseCallback listener;

    final JSONObject response;


    LoginResponseRunnable(LoginResponseCallback listener, JSONObject response) {
        this.listener = listener;
        this.response = response;
    }


    @Override
    public final void run() {
        ThirdPartyLogin.saveQqUserInfo(listener.parent, response);
    }
}
