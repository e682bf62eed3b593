/*
 * Response listener for the get-index request of InputCodeActivity. A failure is logged and handed
 * to postVerifyResult with its code and message. A success casts the payload to GetIndexRsp and
 * passes it to requestVerify.
 */
package com.lanveno.vservice.activity;

import android.util.Log;

import com.lanveno.vservice.channel.ResponseListener;
import com.lanveno.vservice.channel.protocol.MsgBody;

final class GetIndexCallback implements ResponseListener {

    final InputCodeActivity activity;

    GetIndexCallback(InputCodeActivity paramInputCodeActivity) {
        this.activity = paramInputCodeActivity;
    }

    public final void onError(int paramInt, String paramString) {
        Log.i("InputCodeActivity", "get index failed. errorcode:" + paramInt);
        InputCodeActivity.postVerifyResult(this.activity, paramInt, paramString);
    }

    public final void onResult(String paramString, Object paramObject) {
        MsgBody.GetIndexRsp localGetIndexRsp = (MsgBody.GetIndexRsp) paramObject;
        Log.i("InputCodeActivity", paramString + " success");
        InputCodeActivity.requestVerify(this.activity, localGetIndexRsp);
    }
}
