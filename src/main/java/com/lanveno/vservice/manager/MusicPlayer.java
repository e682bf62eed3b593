package com.lanveno.vservice.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.music.PlaybackManager;

/**
 * Controls whatever plays music. Play, pause, next and previous are media keys sent through the
 * audio manager, which the system hands to the playing media session (or to the last music app);
 * seeking goes to the session that PlaybackManager follows.
 */
public final class MusicPlayer {

    private static MusicPlayer instance;

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /** Whether there is a media session to control, or music plays. */
    public boolean isActive() {
        return PlaybackManager.getInstance().getActiveSession() != null || audio().isMusicActive();
    }

    /** The track's length in ms; 0 when not known. */
    public int getDuration() {
        MediaController session = PlaybackManager.getInstance().getActiveSession();
        MediaMetadata metadata = session == null ? null : session.getMetadata();
        return metadata == null ? 0 : (int) metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
    }

    /** How far the track has played, in ms, up to now; 0 when not known. */
    public int getPosition() {
        MediaController session = PlaybackManager.getInstance().getActiveSession();
        PlaybackState state = session == null ? null : session.getPlaybackState();
        if (state == null) {
            return 0;
        }
        long position = state.getPosition();
        if (state.getState() == PlaybackState.STATE_PLAYING) {
            position += (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime())
                    * state.getPlaybackSpeed());
        }
        return (int) position;
    }

    public void play() {
        sendKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void pause() {
        sendKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void next() {
        sendKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void previous() {
        sendKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /** Moves the playing session's track to the given ms. */
    public void seekTo(int position) {
        MediaController session = PlaybackManager.getInstance().getActiveSession();
        if (session != null) {
            session.getTransportControls().seekTo(position);
        }
    }

    private void sendKey(int keyCode) {
        AudioManager audio = audio();
        long now = SystemClock.uptimeMillis();
        audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    private static AudioManager audio() {
        return (AudioManager) VAppImpl.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
