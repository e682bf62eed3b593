/*
 * Screen for entering a lock code and checking it with the server. onCodeEntered saves the code as
 * the session token, shows loading and sends a "getpos" request. requestVerify hashes the returned
 * index range and sends a "verify" request. onVerifySucceeded posts message 2, and errors go
 * through notifyVerifyResult as message 1; onMessage handles both on the UI thread. Only one check
 * may run at a time, guarded by the verifying flag.
 */
package com.lanveno.vservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.lanveno.vservice.R;
import com.lanveno.vservice.SessionInfo;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.VService;
import com.lanveno.vservice.channel.protocol.GetPosRequest;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.model.FootprintHasher;
import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.CodeListener;
import com.lanveno.vservice.widget.InputCodeWidget;

import java.util.concurrent.atomic.AtomicBoolean;

public class InputCodeActivity extends BaseFragmentActivity implements
		CodeListener {
	/**
	 * Set in onCodeEntered and cleared only in notifyVerifyResult; the success path does not clear
	 * it because the activity finishes.
	 */
	private AtomicBoolean verifying = new AtomicBoolean(false);
	private InputCodeWidget codeWidget;

	static void postVerifyResult(InputCodeActivity activity, int aError, String errorMessage) {
		activity.notifyVerifyResult(aError, errorMessage);
	}

	/**
	 * Builds and sends the verify request from the received index range.
	 */
	static void requestVerify(InputCodeActivity activity, MsgBody.GetIndexRsp rsp) {
		int start = rsp.getStart();
		int end = rsp.getEnd();
		new FootprintHasher();
		String sig = FootprintHasher.computeRangeMd5(activity, start, end);
		// A null hash is reported as error -1000 with no message, which leads to the generic
		// base_err_tips text unless the activity was started for a result.
		if (sig == null) {
			activity.notifyVerifyResult(-1000, (String) null);
		} else {
			SessionInfo sessionInfo = activity.session.getSession();
			MsgBody.VerifyReq req = new MsgBody.VerifyReq();
			req.setSig(sig);
			req.setVid(sessionInfo.getSid());
			// The vcode is md5(md5(sid) + md5(token)), and the token is the code the user typed in
			// onCodeEntered.
			req.setVcode(HexDigest.md5(HexDigest.md5(sessionInfo.getSid())
					+ HexDigest.md5(sessionInfo.getToken())));
			String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// When no device id is available, a fixed prefix followed by the MD5 of the sid is
			// sent in its place.
			req.setImei(deviceId == null ? "00090500" + HexDigest.md5(sessionInfo.getSid()) : deviceId);
			req.setModel(Build.MODEL);
			VAppImpl.getInstance().getChannelClient().send("verify", req, new VerifyCallback(activity));
		}
	}

	static void onVerifySucceeded(InputCodeActivity activity, MsgBody.VerifyRsp rsp) {
		// The arguments are unused; only what=2 matters, and onMessage acts on it on the UI
		// thread.
		Message.obtain(activity.getHandler(), 2, 0, 0).sendToTarget();
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentViewNoTitle(R.layout.activity_input_lock_pwd);

		codeWidget = (InputCodeWidget) findViewById(R.id.input_code_widget);
		codeWidget.setOnCodeChangeListener(this);
	}

	@Override
	protected final void onMessage(Message msg) {
		switch (msg.what) {
		case 2:
			SessionInfo sessionInfo = session.getSession();
			// vkey is derived from the token as md5(token), but sid and vkey are persisted only
			// when the session is logged in.
			sessionInfo.setVkey(HexDigest.md5(sessionInfo.getToken()));
			if (sessionInfo.isLoggedIn()) {
				SettingsStore.saveSid(sessionInfo.getSid());
				SettingsStore.saveVkey(sessionInfo.getVkey());
			}
			showTipRes(R.string.input_passwd_verify_succ);
			startActivity(new Intent(InputCodeActivity.this,
					MainFrameActivity.class));
			startService(new Intent(InputCodeActivity.this, VService.class));
			// RESULT_OK is set before finishing so that a caller waiting for a result sees
			// success.
			setResult(RESULT_OK);
			finish();
			break;

		case 1:
			// Removes the loading dialog started in onCodeEntered before the error is reported.
			hideLoading();
			// Started for a result (version B's scanner), the refusal goes back to the caller.
			if (getCallingActivity() != null) {
				// arg1 carries the error code given to notifyVerifyResult, and obj carries its
				// message, which may be null.
				setResult(RESULT_FIRST_USER, new Intent().putExtra("errorCode", msg.arg1)
						.putExtra("errorMessage", (String) msg.obj));
				finish();
			} else if (msg.obj != null) {
				String errMessage = (String) msg.obj;
				showTipDialog(errMessage);
			} else {
				showTipDialog(getString(R.string.base_err_tips));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCodeEntered(String userInput) {
		// only one verification may run at a time
		if (!verifying.compareAndSet(false, true)) {
			showTipDialog(getString(R.string.input_passwd_verifing));
			return;
		}

		SessionInfo sessionInfo = session.getSession();
		sessionInfo.setToken(userInput);
		// Loading is requested with a delay of 1 ms, and it is cancelable.
		showLoading(getString(R.string.input_passwd_verifing), 1);
		VAppImpl.getInstance()
				.getChannelClient()
				.send("getpos", new GetPosRequest(),
						new GetIndexCallback(this));
	}

	/**
	 * Posts a verification error to the UI handler.
	 */
	private void notifyVerifyResult(int aError, String errorMessage) {
		// Clears the flag before posting, so a new code can be entered as soon as the error is
		// shown.
		verifying.set(false);
		Message msg = Message.obtain(getHandler(), 1, aError, 0);
		msg.obj = errorMessage;
		msg.sendToTarget();
	}

	public void onCancel(View view) {
		Log.i("InputCodeActivity", "onCancel");
        setResult(RESULT_CANCELED);
        finish();
	}
}
