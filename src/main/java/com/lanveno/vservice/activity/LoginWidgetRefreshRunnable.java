package com.lanveno.vservice.activity;

final class LoginWidgetRefreshRunnable implements Runnable {

    final ThirdPartyLogin parent;


    LoginWidgetRefreshRunnable(ThirdPartyLogin parent) {
        this.parent = parent;
    }


    @Override
    public final void run() {
        parent.loginCallback.postTitleLayout();
    }
}
