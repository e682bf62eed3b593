package com.lanveno.vservice.model;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

/**
 * The track of the playing media session, as the cover's music page shows it.
 */
public class TrackInfo {

    /** Whether a media session is there to show. */
    public boolean available;

    /** The session's playback state: 1 stopped, 2 paused, 3 playing (PlaybackState's STATE_*), 0 none. */
    public int state;

    /** The track's title, artist and art, or null before the player tells them. */
    public MediaMetadata metadata;

    public String getTitle() {
        return text(MediaMetadata.METADATA_KEY_TITLE);
    }

    public String getArtist() {
        return text(MediaMetadata.METADATA_KEY_ARTIST);
    }

    /** The album art, else the track's art, else the given default. */
    public Bitmap getCover(Bitmap defaultCover) {
        if (metadata != null) {
            Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            if (art == null) {
                art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
            }
            if (art != null) {
                return art;
            }
        }
        return defaultCover;
    }

    private String text(String key) {
        CharSequence value = metadata == null ? null : metadata.getText(key);
        return value == null ? "" : value.toString();
    }
}
