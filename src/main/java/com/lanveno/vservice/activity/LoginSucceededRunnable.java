/*
 * Tells the ThirdPartyLogin's loginCallback, read when run, that the login succeeded, on the
 * running thread.
 */
package com.lanveno.vservice.activity;

final class LoginSucceededRunnable implements Runnable {
    final ThirdPartyLogin parent;


    LoginSucceededRunnable(ThirdPartyLogin parent) {
        this.parent = parent;
    }


    @Override
    public final void run() {
        parent.loginCallback.onLoginSucceeded();
    }
}
