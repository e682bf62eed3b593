/*
 * Tells the ThirdPartyLogin's loginCallback that the login was cancelled, on whichever thread runs
 * it.
 */
package com.lanveno.vservice.activity;

final class LoginCancelledRunnable implements Runnable {

    final ThirdPartyLogin parent;


    LoginCancelledRunnable(ThirdPartyLogin parent) {
        this.parent = parent;
    }


    @Override
    public final void run() {
        parent.loginCallback.onLoginCancelled();
    }
}
