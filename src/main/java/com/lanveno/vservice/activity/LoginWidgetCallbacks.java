/*
 * Lets the login controller report success, cancellation and messages to the screen that hosts it.
 */
package com.lanveno.vservice.activity;

/**
 *
 * 登陆控制器通知上层控制器的回调接口
 */
public interface LoginWidgetCallbacks {

    public void onLoginSucceeded();

    public void onLoginCancelled();

    public void showMessage(String message);
}
