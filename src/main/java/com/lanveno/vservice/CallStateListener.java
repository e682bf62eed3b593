/*
 * Maps each telephony call-state callback onto the service's callState field as 0 idle, 1 ringing
 * or 2 off-hook, then posts that value to the service's handler as message 3 with the state in
 * arg1.
 */
package com.lanveno.vservice;

import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanveno.vservice.utils.LogUtil2;

final class CallStateListener extends PhoneStateListener {
    /**
     * The owning service; this listener writes its callState field and posts through its handler.
     */
    final VService service;

    CallStateListener(final VService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
        LogUtil2.debug("VService", "onCallStateChanged:" + state);
        // Any other state value leaves callState as it was.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                service.callState = 0;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                service.callState = 1;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                service.callState = 2;
                break;
        }

        // Message what 3 is sent on every callback, even when callState did not change.
        Message msgPhone = Message.obtain(service.handler, 3, service.callState, 0);
        // sendToTarget only queues the message, so the handler reacts after this callback returns.
        msgPhone.sendToTarget();

        super.onCallStateChanged(state, incomingNumber);
    }
}
