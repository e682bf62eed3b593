package com.lanveno.vservice.model;

import com.lanveno.vservice.ServiceContext;

/**
 * The activation stored in preferences (session id and key).
 */
public final class CredentialStore {
    private final ServiceContext app;

    public CredentialStore(ServiceContext app) {
        this.app = app;
    }

    public void clear() {
        app.getPrefs().edit().remove("key_sid").remove("key_vkey").commit();
    }
}
