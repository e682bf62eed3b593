package com.lanveno.vservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanveno.vservice.callback.ScanListener;
import com.lanveno.vservice.channel.ChannelClient;
import com.lanveno.vservice.executor.JobExecutor;
import com.lanveno.vservice.model.CredentialStore;
import com.lanveno.vservice.model.KeyValueStore;
import com.lanveno.vservice.model.StatsManager;
import com.lanveno.vservice.model.WallpaperRepository;

/**
 * Accessors shared by the service's listeners and tasks. Go by each return type, since the getter
 * names do not always match it.
 */
public interface ServiceContext {
    Context getContext();

    SessionInfo getSession();
    SharedPreferences getPrefs();

    JobExecutor getJobExecutor();
    CredentialStore getCredentialStore();
    StatsManager getStatsManager();

    WallpaperRepository getWallpaperRepository();

    KeyValueStore getDataModel();

    ImageLoader getImageLoader();
    void onLowMemory();

    ChannelClient getChannelClient();

    Handler getHandler();

    /**
     * Calls are meant to be paired: each disableKeyguard should later be matched by
     * reenableKeyguard.
     */
    void disableKeyguard();
    void reenableKeyguard();

    ScreenController getScreenController();

    String getAppSignature();

    /** Starts the home screen from the given activity. */
    void startHome(Activity activity);

    /** Starts the first-run guide from the given activity. */
    void startGuide(Activity activity);

    /** Whether the first-run guide is still to be walked. */
    boolean shouldStartGuide();

    /** Takes up a new binding: starts the service once the session is logged in. */
    void refresh();

    /** Keeps a listener for scan results; it is held weakly, so a finished screen may go. */
    void addListener(ScanListener listener);

    /** The main (UI) thread's looper, on which the cover views run. */
    Looper getMainLooper();

    /** The looper of the worker thread behind getHandler(). */
    Looper getWorkLooper();

    /** A handler on the main (UI) thread, where views may be touched. */
    Handler getMainHandler();

    /**
     * How the phone tells the cover closed: 1 by its hall sensor, 2 by the proximity sensor (a
     * phone without the hall sensor; VService watches whichever it has).
     */
    int getCoverModel();
}
