package com.lanveno.vservice.activity;

import com.lanveno.vservice.SessionInfo;
import com.lanveno.vservice.VAppImpl;

/**
 * The account is the app's session.
 */
final class AccountManager {
    static SessionInfo getInstance() {
        return VAppImpl.getInstance().getSession();
    }
}
