/*
 * Starts the app again after the device finishes booting. It reads the shared session; only when
 * that session is logged in does it start VService. When the stored lock mode is non-zero, it also
 * writes 2 under key 2 in the data model and opens LockScreenTimerActivity with key_is_lock set. A
 * missing session or a session that is not logged in is only logged.
 */
package com.lanveno.vservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.VService;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;

public class BootBroadcastReceiver extends BroadcastReceiver {
	private static final String logTag = com.lanveno.vservice.activity.BootBroadcastReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			LogUtil2.warn(logTag, "device boot completed!");
			ServiceContext session = VAppImpl.getInstance();
			// Both the context and its session must exist before isLoggedIn can be asked.
			if(session!=null&&session.getSession()!=null){
				if (session.getSession().isLoggedIn()) {
					// start service intent
					Intent serviceIntent = new Intent(context, VService.class);
					serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(serviceIntent);

					if (SettingsStore.getLockMode() != 0) {
						session.getDataModel().put(2, Integer.valueOf(2));
						Intent lockIntent = new Intent(context, LockScreenTimerActivity.class);
						lockIntent.putExtra("key_is_lock", true);
						// A receiver context has no task of its own, so starting an activity from
						// here needs FLAG_ACTIVITY_NEW_TASK.
						lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(lockIntent);
					}
				} else {
					LogUtil2.warn(logTag, "is not verify!");
				}
			}else{
				LogUtil2.warn(logTag, "session is null!");
			}
		}
	}

}
