/*
 * Stand-in for the outside "Air" account service that version B's login and verify screens sign in
 * with and share through (ui.widget.AirBridgeController): lets the app's own code run; no network,
 * no Air client, no real account.
 *
 * request only records the action (also in lastAction) and the listener and starts nothing, so
 * nobody is signed in by it. The Air client would answer through the host activity's
 * onActivityResult with REQUEST_CODE; a test does the same, and handleResult hands the answer, once,
 * to the recorded listener: an "error" extra → onError(error); otherwise RESULT_OK →
 * onComplete(extras); any other result → onCancel. An answer to LOGIN, REGISTER or RESET_PASSWORD
 * that signs someone in carries the account as "uid", "name" and "avatar".
 */
package com.air.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AirAccount {
    public static final int REQUEST_CODE = 7301;

    public static final String LOGIN = "login";
    public static final String REGISTER = "register";
    public static final String RESET_PASSWORD = "reset_password";
    public static final String SHARE = "share";
    public static final String SEND = "send";

    /** The action of the last request, by any instance. */
    public static volatile String lastAction;

    private AirAccountListener listener;

    public void request(Activity activity, String action, AirAccountListener listener) {
        this.listener = listener;
        lastAction = action;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        AirAccountListener answered = listener;
        listener = null;
        String error = data != null ? data.getStringExtra("error") : null;
        if (error != null) {
            answered.onError(error);
        } else if (resultCode == Activity.RESULT_OK) {
            Bundle values = data != null ? data.getExtras() : null;
            answered.onComplete(values != null ? values : new Bundle());
        } else {
            answered.onCancel();
        }
    }
}
