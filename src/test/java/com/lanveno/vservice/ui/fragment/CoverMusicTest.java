/*
 * Tests the cover's music page against a media session that the MediaSessionManager shadow reports
 * as active. What the page does is checked through the media key events that the AudioManager
 * shadow records. Playback changes reach the page through the controller shadow's
 * executeOnPlaybackStateChanged, followed by CoverScreen.idle. Keys are expected only while the
 * session is playing: with no session, play opens a music app, and while paused, next and previous
 * send nothing.
 */
package com.lanveno.vservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** B-J23: the cover's music page on the phone's media session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoverMusicTest {

    private Context context;
    /**
     * The AudioManager shadow, whose recorded media key events sentKeys reads.
     */
    private ShadowAudioManager audio;

    @Before
    public void setUp() {
        CoverScreen.reset();
        context = VAppImpl.getInstance().getContext();
        audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void aTrackPlaysAndPauses() {
        CoverScreen window = CoverScreen.start();
        ShadowMediaController player = playerWithTrack();
        window.page(0);
        window.tap(R.id.music);

        // The title and the artist are joined with " - ".
        assertEquals("Song - Artist", ((TextView) window.top().findViewById(R.id.track_title)).getText().toString());
        CheckBox play = (CheckBox) window.top().findViewById(R.id.play);
        assertFalse(play.isChecked());
        SeekBar progress = (SeekBar) window.top().findViewById(R.id.progress_seekbar);
        // The seek bar's max is the track length (200000 ms), and its progress is the state's
        // position (30000 ms).
        assertEquals(200000, progress.getMax());
        assertEquals(30000, progress.getProgress());

        window.tap(R.id.play);
        // The tap sends PLAY, but the box checks only once the player reports playing, not on the
        // tap itself.
        assertEquals(keys(KeyEvent.KEYCODE_MEDIA_PLAY), sentKeys());
        player.executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING));
        CoverScreen.idle();
        assertTrue(play.isChecked());

        window.tap(R.id.play);
        // The recorded keys build up over the whole test, so the second tap adds PAUSE after PLAY.
        assertEquals(keys(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE), sentKeys());
    }

    @Test
    public void theButtonsAndTheHeadsetActOnlyWhileMusicPlays() {
        CoverScreen window = CoverScreen.start();
        window.page(0);
        window.tap(R.id.music);

        // no session yet: play starts the phone's music app
        window.tap(R.id.play);
        Intent started = shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
        // With no session, play starts an activity whose selector has the music app category, and
        // no key is sent.
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        assertTrue(sentKeys().isEmpty());

        ShadowMediaController player = playerWithTrack();
        window.tap(R.id.next);
        window.tap(R.id.prev);
        // The session is paused, so next and previous send no keys.
        assertTrue(sentKeys().isEmpty());

        player.executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING));
        CoverScreen.idle();
        window.tap(R.id.next);
        window.tap(R.id.prev);
        // An unplugged headset (state 0) while playing sends PAUSE, after the NEXT and PREVIOUS
        // from the taps.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        CoverScreen.idle();
        assertEquals(keys(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PAUSE),
                sentKeys());

        window.tap(R.id.playlist);
        // The playlist button closes the music page, leaving only the root's first child.
        assertEquals(1, window.root.getChildCount());
    }

    /** A player's session, paused 30 s into a 200 s track, that the phone reports as active. */
    private ShadowMediaController playerWithTrack() {
        MediaSession session = new MediaSession(context, "player");
        MediaController controller = new MediaController(context, session.getSessionToken());
        ShadowMediaController player = shadowOf(controller);
        Bitmap art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.MAGENTA);
        player.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 200000)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art).build());
        // Starts paused; the page's first state comes from here.
        player.setPlaybackState(state(PlaybackState.STATE_PAUSED));
        // Adding the controller makes the session show as active; the idle lets the page pick it
        // up.
        shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        CoverScreen.idle();
        return player;
    }

    private static PlaybackState state(int state) {
        // Position 30000 ms, speed 1 when playing and 0 otherwise, updated as of now.
        return new PlaybackState.Builder().setState(state, 30000, state == PlaybackState.STATE_PLAYING ? 1 : 0,
                SystemClock.elapsedRealtime()).build();
    }

    /** The media keys the audio manager was given, each once (its press; the release is left out). */
    private List<Integer> sentKeys() {
        List<Integer> codes = new ArrayList<Integer>();
        for (KeyEvent event : audio.getDispatchedMediaKeyEvents()) {
            // Only ACTION_DOWN events are kept, so each tap adds one code.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                codes.add(event.getKeyCode());
            }
        }
        return codes;
    }

    private static List<Integer> keys(Integer... codes) {
        // Returned as a List so it compares by element with sentKeys' result.
        return Arrays.asList(codes);
    }
}
