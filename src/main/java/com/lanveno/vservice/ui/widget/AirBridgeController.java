package com.lanveno.vservice.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.air.account.AirAccount;
import com.air.account.AirAccountListener;
import com.lanveno.vservice.R;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.VAppImpl;

/**
 * Bridges a screen to the Air account service: sign in (the host's vsv_air_login button, where it
 * has one), register, reset the password, share or send. The service answers through the host's
 * onActivityResult, which must be passed to onActivityResult here. A sign-in answer stores the
 * account as the session's user; every answer ends in one of the listener's three callbacks.
 */
public class AirBridgeController implements View.OnClickListener, AirAccountListener {

    /** UserInfo.userType of an Air account (A's profile login uses 1 for QQ and 2 for Weibo). */
    private static final int USER_TYPE_AIR = 3;

    private final Activity activity;
    private final LoginBridgeListener listener;
    private final AirAccount airAccount = new AirAccount();

    public AirBridgeController(Activity activity, LoginBridgeListener listener) {
        this.activity = activity;
        this.listener = listener;
        View loginButton = activity.findViewById(R.id.vsv_air_login);
        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        login();
    }

    public void login() {
        airAccount.request(activity, AirAccount.LOGIN, this);
    }

    public void registerAccount() {
        airAccount.request(activity, AirAccount.REGISTER, this);
    }

    public void forgetPassword() {
        airAccount.request(activity, AirAccount.RESET_PASSWORD, this);
    }

    public void share() {
        airAccount.request(activity, AirAccount.SHARE, this);
    }

    public void send() {
        airAccount.request(activity, AirAccount.SEND, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        airAccount.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Bundle values) {
        String uid = values.getString("uid");
        if (uid != null) {
            UserInfo user = VAppImpl.getInstance().getSession().getUserInfo();
            user.userType = USER_TYPE_AIR;
            user.userId = uid;
            user.userName = values.getString("name");
            user.userFaceUrl = values.getString("avatar");
            user.save();
        }
        listener.onLoginSuccess();
    }

    @Override
    public void onError(String message) {
        listener.onLoginError(message);
    }

    @Override
    public void onCancel() {
        listener.onLoginCancel();
    }
}
