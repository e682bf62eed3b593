package com.lanveno.vservice.activity;

final class LoginWidgetUpdateRunnable implements Runnable {
    final ThirdPartyLogin parent;


    LoginWidgetUpdateRunnable(ThirdPartyLogin parent) {
        this.parent = parent;
    }


    @Override
    public final void run() {
        parent.loginCallback.initTitleBar();
    }
}
