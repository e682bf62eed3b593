/*
 * Stand-in for the QQ SDK's result callback: lets the app's own code run; no network.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
