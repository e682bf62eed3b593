/*
 * A TimerTask run every two weeks by NightNotifier. When the screen is on, it shows the reminder
 * and records the planned run time in preferences. It then advances that time by one period,
 * whether or not it showed anything.
 */
package com.lanveno.vservice.notification;

import android.content.Context;
import android.os.PowerManager;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;

import java.util.TimerTask;

final class NightNotifyTask extends TimerTask {
  final NightNotifier notifier;
  long notifyTime;

  NightNotifyTask(NightNotifier notifier, long notifyTime) {
    this.notifier = notifier;
    this.notifyTime = notifyTime;
  }

  @Override
  public void run() {
    Context context = this.notifier.app.getContext();
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // With the screen off nothing is shown or stored, so the next scheduleNightNotify finds no
    // recent reminder.
    boolean isScreenOn = pm.isScreenOn();
    if (isScreenOn) { // 屏幕是否处于点亮状态
      String title = context.getResources().getString(R.string.warm_prompt_title);
      String body = context.getResources().getString(R.string.warm_prompt_msg);
      this.notifier.showNotification(title, body);

      long lastNotifyTime = this.notifyTime; // 预定时间，不是实时时间
      // commit writes synchronously, on the timer thread.
      VAppImpl.getInstance().getPrefs().edit().putLong("last_night_notify_time", lastNotifyTime).commit();
    }
    // The next run is planned two weeks on (NightNotifier's period).
    this.notifyTime += 1209600000L;
  }

}
