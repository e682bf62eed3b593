package com.lanveno.vservice.music;

import com.lanveno.vservice.model.TrackInfo;

/**
 * Told by PlaybackManager what the playing media session does; each call gets the track as it is
 * then.
 */
public interface PlaybackListener {

    /** Another session became the one that plays. */
    void onTrackChanged(TrackInfo track);

    /** The session started, paused or stopped playing. */
    void onPlayStateChanged(TrackInfo track);

    /** The session's track (title, artist, art) changed. */
    void onTrackUpdated(TrackInfo track);

    /** The session ended. */
    void onTrackStopped(TrackInfo track);
}
