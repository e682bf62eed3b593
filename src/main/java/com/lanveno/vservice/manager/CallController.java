package com.lanveno.vservice.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;

import com.lanveno.vservice.VAppImpl;

/**
 * Acts on the phone's call from the cover: answers the ringing call, ends the call, mutes and
 * unmutes the microphone. The phone's call state then follows (CallManager).
 */
public final class CallController {

    private static CallController instance;

    public static synchronized CallController getInstance() {
        if (instance == null) {
            instance = new CallController();
        }
        return instance;
    }

    private static Context context() {
        return VAppImpl.getInstance().getContext();
    }

    private static TelecomManager telecom() {
        return (TelecomManager) context().getSystemService(Context.TELECOM_SERVICE);
    }

    private static AudioManager audio() {
        return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void answerCall() {
        telecom().acceptRingingCall();
    }

    @SuppressLint("MissingPermission")
    public void endCall() {
        telecom().endCall();
    }

    public void mute() {
        audio().setMicrophoneMute(true);
    }

    public void unmute() {
        audio().setMicrophoneMute(false);
    }

    public boolean isMuted() {
        return audio().isMicrophoneMute();
    }
}
