/*
 * Delivers one message to the login host's showMessage when run, so the handler it is posted to
 * decides which thread shows it.
 */
package com.lanveno.vservice.activity;

final class LoginWidgetMessageRunnable implements Runnable {

    final ThirdPartyLogin parent;

    final String message;


    LoginWidgetMessageRunnable(ThirdPartyLogin parent, String message) {
        this.parent = parent;
        this.message = message;
    }


    @Override
    public final void run() {
        parent.loginCallback.showMessage(message);
    }
}
