/*
 * Turns the screen on by showing a system-alert window set to turn the screen on, keep it on and
 * use full brightness. Each resume asks ScreenOnManager to switch the screen on, and a message
 * whose what equals 1 closes the activity.
 */
package com.lanveno.vservice.activity;

import android.app.Instrumentation;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.lanveno.vservice.R;

/**
 * 用于点亮锁屏
 * 
 */
public class ScreenOnActivity extends BaseFragmentActivity {

	private ServiceConnection keyguardConnection = null;
	WindowManager windowManager=null;
	WindowManager.LayoutParams layoutParams = null;

	Instrumentation instrumentation;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.disableSaveState();

		Window window = getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		// The system-alert window type needs the system alert window permission.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags |= 0x10000000;

		params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		// Window brightness ranges from 0 to 1, so 1 forces maximum brightness for this window.
		params.screenBrightness = 1;
		window.setAttributes(params);

		instrumentation   = new Instrumentation();  

		setContentViewNoTitle(R.layout.activity_screen_on);
	}

	@Override
	public void onResume() {
		super.onResume();

		ScreenOnManager.getInstance().requestScreenOn(new ScreenOnPowerCallback(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only when a connection was stored, since unbinding a connection that was never
		// bound throws.
		if (keyguardConnection != null) {
			unbindService(keyguardConnection);
		}
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 1:
			finish();
			break;
			
		default:
			break;
		}
	}
}
