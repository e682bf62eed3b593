package com.lanveno.vservice.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.model.CallInfo;
import com.lanveno.vservice.utils.LogUtil2;

/**
 * Follows the phone's call state: a call ringing or going on shows the call view in the cover
 * window; while it goes on its duration is counted and told each second to the call time listener;
 * when it ends the call view closes.
 */
public final class CallManager extends PhoneStateListener implements Runnable {

    /** The cover view of the call (CallFragment). */
    public static final String VIEW_CALL = "view.CALL";

    private static CallManager instance;

    private final CallInfo callInfo = new CallInfo();
    private final Handler handler = VAppImpl.getInstance().getMainHandler();
    private CallTimeListener callTimeListener;
    private long startTime;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /** Starts following the phone's call state. */
    public void start() {
        Context context = VAppImpl.getInstance().getContext();
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallTimeListener(CallTimeListener listener) {
        callTimeListener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        LogUtil2.debug("CallManager", "onCallStateChanged:" + state);
        int callState = state == TelephonyManager.CALL_STATE_RINGING ? 1
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? 2 : 0;
        if (incomingNumber != null && incomingNumber.length() > 0) {
            callInfo.number = incomingNumber;
        }
        if (callState == callInfo.state) {
            return;
        }
        callInfo.state = callState;
        callInfo.duration = 0;
        handler.removeCallbacks(this);
        if (callState == 2) {
            startTime = SystemClock.elapsedRealtime();
            handler.postDelayed(this, 1000);
        } else if (callState == 0) {
            callInfo.number = null;
        }
        // The call view shows the state it was made with: a new state makes it anew.
        NavigationManager navigation = NavigationManager.getInstance();
        if (navigation.isOnTop(VIEW_CALL)) {
            navigation.goBack();
        }
        if (callState != 0) {
            navigation.open(VIEW_CALL);
        }
    }

    /** Counts the call's time, once a second while it goes on. */
    @Override
    public void run() {
        callInfo.duration = SystemClock.elapsedRealtime() - startTime;
        if (callTimeListener != null) {
            callTimeListener.onTimeUpdated(callInfo.duration);
        }
        handler.postDelayed(this, 1000);
    }
}
