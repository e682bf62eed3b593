package com.lanveno.vservice.activity;

import android.util.Log;

import com.lanveno.vservice.channel.ResponseListener;
import com.lanveno.vservice.channel.protocol.MsgBody;

/**
 * Handles the verify response. The error log labels the code as "cmd".
 */
final class VerifyCallback implements ResponseListener {
    final InputCodeActivity activity;

    VerifyCallback(InputCodeActivity paramInputCodeActivity) {
        this.activity = paramInputCodeActivity;
    }

    public final void onError(int paramInt, String paramString) {
        Log.i("InputCodeActivity", "cmd:" + paramInt);
        InputCodeActivity.postVerifyResult(this.activity, paramInt, paramString);
    }

    public final void onResult(String paramString, Object paramObject) {
        // The cast assumes this listener is registered only for verify requests.
        MsgBody.VerifyRsp localVerifyRsp = (MsgBody.VerifyRsp) paramObject;
        Log.i("InputCodeActivity", paramString + " success");
        InputCodeActivity.onVerifySucceeded(this.activity, localVerifyRsp);
    }
}
