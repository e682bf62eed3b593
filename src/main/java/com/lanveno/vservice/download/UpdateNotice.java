package com.lanveno.vservice.download;

/**
 * The app's knowledge of a newer version: the server's index reply sets it when it reports an
 * upgrade, and the home screen takes it (reset) when it prompts the user.
 */
public final class UpdateNotice {
    private static final UpdateNotice instance = new UpdateNotice();

    private volatile boolean pendingUpdate;

    private UpdateNotice() {
    }

    public static UpdateNotice getInstance() {
        return instance;
    }

    /** Set when the server reports a newer version. */
    public void setPendingUpdate() {
        pendingUpdate = true;
    }

    public boolean hasPendingUpdate() {
        return pendingUpdate;
    }

    /** The prompt has been shown: the update is no longer pending until the server reports it again. */
    public void reset() {
        pendingUpdate = false;
    }
}
