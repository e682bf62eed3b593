/*
 * Base for the QQ SDK listeners. Errors are logged and shown through ThirdPartyLogin, a cancel
 * posts the login-cancelled notice, and a completed response is cast to JSONObject and handed to
 * handleResult, which subclasses override.
 */
package com.lanveno.vservice.activity;

import org.json.JSONObject;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lanveno.vservice.utils.LogUtil2;

class QqLoginBaseListener implements IUiListener {
    final ThirdPartyLogin parent;


    QqLoginBaseListener(ThirdPartyLogin parent) {
        this.parent = parent;
    }


    @Override
    public final void onError(UiError e) {
        LogUtil2.fatal("LoginWidget", e.errorMessage != null ? e.errorMessage : "no error message");
        parent.showError(e.errorDetail);
    }


    @Override
    public void onCancel() {
        ThirdPartyLogin.postLoginCancelled(parent);
    }


    @Override
    public final void onComplete(Object response) {
        // A response of any other type throws ClassCastException here.
        handleResult((JSONObject)response);
    }


    protected void handleResult(JSONObject response) {}
}
