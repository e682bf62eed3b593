/*
 * Acts on boot completion. If the session is not logged in, it kills its own process. Otherwise,
 * when the lock-screen setting is on, it opens LockScreenActivity with the lock flag set.
 */
package com.lanveno.vservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.activity.LockScreenActivity;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil2.info("BootBroadcastReceiver", "action=" + action);

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            checkBootLock(context, intent);
        }
    }

    private void checkBootLock(Context context, Intent intent) {
        if (!VAppImpl.getInstance().getSession().isLoggedIn()) {
            LogUtil2.info("BootBroadcastReceiver", "App is not verify!");
            // Killing its own pid ends the process here; the return only matters if that call
            // comes back.
            Process.killProcess(Process.myPid());
            return;
        }
        boolean isLockRequired = SettingsStore.isLockScreenEnabled();
        if (isLockRequired) {
            Intent lockIntent = new Intent(context, LockScreenActivity.class);
            lockIntent.putExtra("key_is_lock", true);
            // Needed because a receiver's Context is not an Activity, so it has no task to start
            // into.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    }

}
