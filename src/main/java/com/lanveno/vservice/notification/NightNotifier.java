/*
 * Schedules a reminder for a local midnight at the start of a Sunday, repeating every two weeks,
 * and shows it as a status bar notification. scheduleNightNotify works out the delay from the
 * current time, the time zone offset and the last reminder time kept in preferences. It then
 * starts a fresh Timer with a NightNotifyTask. That task calls showNotification and stores the
 * reminder time, which the next scheduling reads back.
 */
package com.lanveno.vservice.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.MainFrameActivity;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 夜间打开提示的消息中心
 */
public final class NightNotifier {
  ServiceContext app = null;

  /**
   * Created on the first getInstance call and kept in this static field from then on.
   */
  private static NightNotifier instance = null;

  private Timer timer;

  private NightNotifier() {
    this.app = VAppImpl.getInstance();
  }

  public static NightNotifier getInstance() {
    if (instance == null) {
      instance = new NightNotifier();
    }
    return instance;
  }

  /**
   * 夜间打开提示. <li>间隔两周检查一次
   * <li>在周日零点(本地时间)检查手机是否处于亮屏状态，若是显示提醒
   */
  public final void scheduleNightNotify() {
    Date startDate = new Date(System.currentTimeMillis());
    long curr = startDate.getTime();
    long persistLastSchedTime = VAppImpl.getInstance().getPrefs().getLong("last_night_notify_time", 0);
    Calendar cal = Calendar.getInstance();
    cal.setTime(startDate);
    int curDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);// 1代表周日；2代表周一；7代表周六
    int offset = TimeZone.getDefault().getOffset(curr); // 当前的时差
    LogUtil2.debug("VNotification", "TimeZone.getDefault().getOffset(curr)=" + offset);
    LogUtil2.debug("VNotification", "curDayOfWeek=" + curDayOfWeek);
    // Saturday (7) gives 0 and Sunday (1) gives 6, so the target is always the coming Sunday's
    // start, never today's.
    int dayLeft = 7 - curDayOfWeek; // 离周日还剩n天
    // A reminder stored within the last 7 days (604800000 ms) pushes the target one more week out;
    // the default of 0 never does.
    if (curr - persistLastSchedTime < 604800000L) {
      dayLeft += 7; // 一周内已提醒过，推迟一周
    }
    LogUtil2.debug("VNotification", "dayLeft=" + dayLeft);
    // (curr + offset) % 86400000 is the local time of day in ms, so this is the time to the next
    // local midnight plus dayLeft days. For example, Wednesday 22:00 gives 2 hours to Thursday
    // 00:00, plus 3 days, landing on Sunday 00:00.
    final long SCH_DELAY = 86400000L - (curr + offset) % 86400000L + dayLeft * 86400000L; // 到周日零点的延迟
    LogUtil2.debug("VNotification", "SCH_DELAY=" + SCH_DELAY);
    // A service created again replaces the reminder timer of the one before.
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer("NightNotify");
    // curr + SCH_DELAY is the planned first run time; the task advances it by one period on each
    // run.
    final TimerTask t = new NightNotifyTask(this, curr + SCH_DELAY);
    final long PERIOD = 1209600000L;// 间隔两周
    // Timer.schedule with a period repeats with fixed delay, every 14 days, so a late run also
    // shifts the runs after it.
    timer.schedule(t, SCH_DELAY, PERIOD);
  }

  /**
   * 系统状态栏通知
   */
  public final void showNotification(String title, String content) {
    // Tapping the notification opens MainFrameActivity, and auto-cancel then removes the
    // notification.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(app.getContext()).setSmallIcon(android.R.drawable.sym_def_app_icon).setAutoCancel(true).setContentTitle(title).setContentText(content);
    builder.setDefaults(android.app.Notification.DEFAULT_ALL);
    Intent resultIntent = new Intent(app.getContext(), MainFrameActivity.class);
    // CLEAR_TOP brings an existing MainFrameActivity to the front and closes the activities above
    // it.
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    int requestCode = 2002;
    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
    // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
    // extras each time.
    PendingIntent resultPIntent = PendingIntent.getActivity(app.getContext(), requestCode, resultIntent, flags);
    builder.setContentIntent(resultPIntent);

    android.app.Notification notification = builder.build();
    NotificationManager notificationManager = (NotificationManager) app.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    // A fixed id, so a new reminder replaces one still showing rather than adding another.
    int notifyId = 2002;
    try {
      notificationManager.notify(notifyId, notification);
    } catch (Exception e) {
      // A failure to post is logged and swallowed, so no exception reaches the caller.
      LogUtil2.fatal("VNotification", "notify failed, notify notifyId:" + notifyId);
    }
  }
}
