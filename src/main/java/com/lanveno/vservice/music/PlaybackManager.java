/*
 * Keeps one MediaController, the first of the system's active sessions, and hands its events to a
 * single PlaybackListener as fresh TrackInfo objects. start() registers for session changes and at
 * once feeds the current list through onActiveSessionsChanged, which swaps the followed controller
 * only when the first session differs. Playback-state and metadata callbacks rebuild the track
 * from that controller, and onSessionDestroyed drops it. Both the session-list and controller
 * callbacks are posted to handlers on the main looper.
 */
package com.lanveno.vservice.music;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.TrackInfo;
import com.lanveno.vservice.notification.NotificationMonitorService;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.List;

/**
 * Follows the phone's media sessions: the first active one is the session that plays. The system
 * tells an app its sessions only while the app's notification listener
 * (NotificationMonitorService) is allowed to read notifications.
 */
public final class PlaybackManager extends MediaController.Callback
        implements MediaSessionManager.OnActiveSessionsChangedListener {

    private static final String TAG = "PlaybackManager";

    private static PlaybackManager instance;

    private MediaController session;
    private PlaybackListener listener;
    private boolean started;

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    /** Starts following the sessions, on the main thread. */
    public synchronized void start() {
        // Returns early only after a start that succeeded; after a SecurityException started stays
        // false, so a later call tries again.
        if (started) {
            return;
        }
        Context context = VAppImpl.getInstance().getContext();
        MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // The system hands out sessions only to an app whose notification listener, named by this
        // component, has been granted access.
        ComponentName listenerService = new ComponentName(context, NotificationMonitorService.class);
        try {
            manager.addOnActiveSessionsChangedListener(this, listenerService,
                    new Handler(VAppImpl.getInstance().getMainLooper()));
            // Seeds session from the sessions active now, without waiting for the first change.
            onActiveSessionsChanged(manager.getActiveSessions(listenerService));
            started = true;
        } catch (SecurityException e) {
            LogUtil2.warn(TAG, "notification access is off, no media sessions");
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** The session that plays, or null when none is active. */
    public MediaController getActiveSession() {
        return session;
    }

    /** The active session's track as it is now; not available when there is no session. */
    public TrackInfo getCurrentTrack() {
        // A new TrackInfo each call; with no session it keeps available false, state 0 and null
        // metadata.
        TrackInfo track = new TrackInfo();
        // Copied to a local so the checks and reads below all use one controller.
        MediaController controller = session;
        if (controller != null) {
            track.available = true;
            PlaybackState state = controller.getPlaybackState();
            // A session with no playback state yet reports STATE_NONE, 0.
            track.state = state == null ? PlaybackState.STATE_NONE : state.getState();
            track.metadata = controller.getMetadata();
        }
        return track;
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        // A null list and an empty list both mean no session.
        MediaController first = controllers == null || controllers.isEmpty() ? null : controllers.get(0);
        // Same object, or a different controller for the same session token: nothing to swap, so
        // no re-registration and no onTrackChanged; two nulls also end here.
        if (first == session || (first != null && session != null
                && first.getSessionToken().equals(session.getSessionToken()))) {
            return;
        }
        // The old controller's callback goes first, so its events stop reaching this object.
        if (session != null) {
            session.unregisterCallback(this);
        }
        session = first;
        if (first != null) {
            first.registerCallback(this, new Handler(VAppImpl.getInstance().getMainLooper()));
        }
        // Read once, so the null check and the call see the same listener.
        PlaybackListener l = listener;
        if (l != null) {
            // Also called when the session became null, then with a track whose available is
            // false.
            l.onTrackChanged(getCurrentTrack());
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        PlaybackListener l = listener;
        if (l != null) {
            l.onPlayStateChanged(getCurrentTrack());
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        PlaybackListener l = listener;
        if (l != null) {
            l.onTrackUpdated(getCurrentTrack());
        }
    }

    @Override
    public void onSessionDestroyed() {
        // Built before session is cleared, so it still carries the ended session's state and
        // metadata, with available true.
        TrackInfo track = getCurrentTrack();
        if (session != null) {
            session.unregisterCallback(this);
            // getActiveSession returns null from here until onActiveSessionsChanged brings a
            // session.
            session = null;
        }
        PlaybackListener l = listener;
        if (l != null) {
            l.onTrackStopped(track);
        }
    }
}
