/*
 * Shows a window that turns the screen on and keeps it on at full brightness, then on each resume
 * hands a new ScreenOnTask to the app's job executor. The activity finishes when onMessage
 * receives a message whose what is 1.
 */
package com.lanveno.vservice.ui.activity;

import android.app.Instrumentation;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;

public class ScreenOnActivity extends BaseFragmentActivity {
	Instrumentation instrumentation;
	private ServiceConnection serviceConnection = null;
	WindowManager windowManager = null;
	WindowManager.LayoutParams layoutParams = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSaveStateEnabled(false);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		
		// Flags are OR'ed in so the window's existing flags stay set.
		params.flags |= 0x10000000;
		params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// 1f is the top of the 0 to 1 brightness range.
		params.screenBrightness = 1f;
		getWindow().setAttributes(params);
		instrumentation = new Instrumentation();
		
		setContentLayout(R.layout.screen_on);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		appContext.getJobExecutor().execute(new ScreenOnTask(this));
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == 1) {
			finish();
		}
	}
}
