package com.lanveno.vservice.ui.widget;

/**
 * How AirBridgeController tells its screen the outcome of a sign-in, share or send: success,
 * cancelled by the user, or an error with the service's message (which may be empty).
 */
public interface LoginBridgeListener {

    void onLoginSuccess();

    void onLoginCancel();

    void onLoginError(String errorMsg);
}
