/*
 * Runs in the background to switch the display between the tiny and normal screen through the
 * app's ScreenController. onCreate registers either hall-cover broadcasts or a proximity sensor
 * listener, plus screen and call-state listeners, a heartbeat timer and the night notification.
 * handleServiceMessage acts on numbered messages sent to handler; checkScreenMode and
 * scheduleLockCheck delay and deduplicate the switch messages, and a later message re-checks the
 * result. The same message flow drives wallpaper rotation, a short screen wake lock and index
 * requests, while separate methods show update and tips notifications and wipe the session when
 * the sid is invalid.
 */
package com.lanveno.vservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanveno.vservice.activity.LockScreenTimerActivity;
import com.lanveno.vservice.activity.WebViewActivity;
import com.lanveno.vservice.activity.setting.UpdateActivity;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.model.StatsManager;
import com.lanveno.vservice.notification.NightNotifier;
import com.lanveno.vservice.utils.DeviceIdHelper;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.EmulatorChecker;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.utils.TipsPrefs;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

public class VService extends Service {
	// ================ fields ================
	private SensorManager sensorManager = null;
	private Sensor proximitySensor;
	private TelephonyManager telephonyManager = null;
	private Timer echoTimer;
	private ProximitySensorListener proximityListener;
	private HallSensorReceiver hallReceiver;
	private ScreenStateReceiver screenReceiver;
	private CallStateListener callListener;
	PowerManager powerManager = null;
	/**
	 * Guarded by the service's monitor in both places that touch it, case 11 and turnLockOff.
	 */
	PowerManager.WakeLock wakeLock = null;
	ServiceContext app = null;
	StatsManager stats = null;
	int screenState = 3;
	int callState = 0;
	
	Handler handler;
	private final IBinder binder;

	// ================ life cycle ================
	public VService() {
		// One binder per service instance, returned by every onBind.
		binder = new ServiceBinder(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		LogUtil2.verbose(TAG, "onCreate");
		app = VAppImpl.getInstance();
		stats = app.getStatsManager();
		handler = new ServiceHandler(this);
		// The TinyScreenCheckTask runs on the job executor's pool, not on this thread.
		app.getJobExecutor().submit(new TinyScreenCheckTask(this));
		// Exactly one cover source is registered; onDestroy tells which by checking sensorManager
		// and hallReceiver for null.
		if (!DeviceModel.hasHallSensorModel()) {
			sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			sensorManager.registerListener(proximityListener = new ProximitySensorListener(this), proximitySensor, SensorManager.SENSOR_DELAY_UI);
			LogUtil2.warn(TAG, "do not support hall!");
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.android.service.hallobserver.unlock");
			filter.addAction("com.android.service.hallobserver.lock");
			filter.addAction("com.android.service.hallobserver.lock_without_window");
			filter.addAction("com.samsung.cover.OPEN");
			getApplication().registerReceiver(hallReceiver = new HallSensorReceiver(this), filter);
			android.provider.Settings.System.putInt(getContentResolver(), "protect_lock", 0);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getApplication().registerReceiver(screenReceiver = new ScreenStateReceiver(this), filter);
		
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// 注册callStateListener侦听器以监控电话的状态
		telephonyManager.listen(callListener = new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
		
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		
		// 30分钟心跳Echo
		echoTimer = new Timer("ECHO");
		// First run after 10 seconds, then every 1,800,000 ms.
		echoTimer.schedule(new ServiceCheckTask(this), 10000L, 30*60*1000L);
		
		NightNotifier.getInstance().scheduleNightNotify();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil2.verbose(TAG, "onStartCommand, startID=" + startId);
		if (SettingsStore.getLockType() != 0 && ! DeviceModel.isSmModel()) {
			app.disableKeyguard();
		}
		// START_STICKY asks the system to recreate the service after it is killed; disableKeyguard
		// ignores repeats, so repeated starts reach the keyguard lock only once.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtil2.verbose(TAG, "onDestroy");
		// Undoes each registration from onCreate; the receivers were registered on the
		// Application, so they are unregistered there too.
		echoTimer.cancel();
		if (sensorManager != null) {
			sensorManager.unregisterListener(proximityListener);
		}
		if (hallReceiver != null) {
			getApplication().unregisterReceiver(hallReceiver);
		}
		getApplication().unregisterReceiver(screenReceiver);
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// ================ front end ================
	void showUpdateNotify(int type) {
		// With no stored time the default 0 makes the 24-hour check pass at once.
		long lastNotifyTime = VAppImpl.getInstance().getPrefs().getLong("last_upgrade_notify_time", 0L);
		long now = System.currentTimeMillis();
		// Type 2 opens UpdateActivity at once, with no rate limit; other types only post a
		// notification.
		if (type == 2) {
			SettingsStore.setUpgradeNotifyTime(now);
			Intent intent = new Intent(app.getContext(), UpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.getContext().startActivity(intent);
		} else if (now - lastNotifyTime > 86400000L) {
			// 每天最多提示一次
			SettingsStore.setUpgradeNotifyTime(now);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(app.getContext()).setSmallIcon(android.R.drawable.sym_def_app_icon).setAutoCancel(true).setContentTitle(getString(R.string.update_title))
					.setContentText(getString(R.string.update_common_tips));
			builder.setDefaults(android.app.Notification.DEFAULT_ALL);
			Intent intent = new Intent(app.getContext(), UpdateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(app.getContext(), 2001, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			// Reusing id 2001 replaces any update notification still shown.
			showNotification(2001, builder.build());
		}
	}

	/**
	 * msg.what selects the action; arg1 carries a mode or sub-case, and arg2 the expected tiny
	 * state in case 7.
	 */
	final void handleServiceMessage(Message msg) {
		switch (msg.what) {
		// Case 1 carries the target mode in arg1 and is queued by scheduleLockCheck, which removes
		// any earlier one first.
		case 1:
			switchScreenMode(msg.arg1);
			break;
		case 2:
			switch (msg.arg1) {
			case 1:
				// arg1 1 forces the normal screen, then opens LockScreenTimerActivity in lock mode
				// when callState is 0 and the lock screen setting is on.
				switchToNormalScreen();
				if (callState == 0) {
					LogUtil2.debug(TAG, "start show lock activity!");
					if (SettingsStore.isLockScreenEnabled()) {
						Intent intent = new Intent(this, LockScreenTimerActivity.class);
						intent.putExtra("key_is_lock", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					LogUtil2.debug(TAG, "calling, do nothing");
				}
				break;
			case 2:
				LogUtil2.debug(TAG, "screen on");
				// Re-applies the last screenMode when the switcher setting is on and screenState
				// is not 1.
				if (SettingsStore.isScreenSwitcher() && screenState != 1) {
					switchScreenMode(screenMode);
				}
				if (callState == 0) {
					LogUtil2.debug(TAG, "start show lock activity!");
					if (SettingsStore.isLockScreenEnabled()) {
						Intent intent = new Intent(this, LockScreenTimerActivity.class);
						intent.putExtra("key_is_lock", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					LogUtil2.debug(TAG, "calling, do nothing");
				}
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (msg.arg1) {
			case 2:
				// Only with screenMode 0 is message 4 queued 500 ms later, and message 4 only
				// logs.
				if (screenMode == 0) {
					LogUtil2.warn(TAG, "call coming, acquire screen on!");
					handler.sendEmptyMessageDelayed(4, 500L);
				} else {
					LogUtil2.debug(TAG, "distance is far!");
				}
				break;
			default:
				break;
			}
			break;
		case 4:
			LogUtil2.warn(TAG, "onCallComing");
			break;
		case 5:
			turnLockOff();
			break;
		case 6:
			// The request is built and sent on the job pool.
			app.getJobExecutor().submit(new IndexRequestTask(this));
			break;
		// arg2 is 1 when the tiny screen was expected; the switch is redone only if screenMode has
		// not changed meanwhile, e.g. mode 0 queued with arg2 1 while isTinyScreen is now false.
		case 7: {
			// 再次确认屏幕状态与期望一致
			int mode = msg.arg1;
			boolean expectTiny = msg.arg2 > 0;
			if (mode == screenMode && app.getScreenController().isTinyScreen() != expectTiny) {
				LogUtil2.fatal(TAG, "double check failed!");
				switchScreenMode(screenMode);
			}
			break;
		}
		// Sent by checkScreenMode a second later; the event is recorded only if screenMode still
		// equals the queued mode.
		case 10: {
			int mode = msg.arg1;
			if (mode == screenMode) {
				if (mode == 0) {
					stats.recordEvent(101);
				} else {
					stats.recordEvent(100);
				}
			}
			break;
		}
		// With screenMode 1 and screenState 1 the old lock is dropped and a new one acquired for
		// 8000 ms, not reference-counted so one release frees it. With screenMode 0 the lock is
		// released; other combinations do nothing.
		case 11:
			if (screenMode == 1) {
				if (screenState == 1) {
					LogUtil2.warn(TAG, "keepScreenOn");
					try {
						synchronized (VService.this) {
							if (wakeLock != null) {
								wakeLock.release();
								wakeLock = null;
							}
							if (wakeLock == null) {
								wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "vkei");
								wakeLock.setReferenceCounted(false);
							}
							if (wakeLock != null) {
								wakeLock.acquire(8000L);
								LogUtil2.warn(TAG, "wakelock acquire!");
							}
						}
					} catch (Exception e) {
						LogUtil2.logException(TAG, e);
					}
				}
				break;
			}
			if (screenMode == 0) {
				turnLockOff();
			}
			break;
		default:
			LogUtil2.warn(TAG, "unknown message:" + msg.what);
			break;
		}
	}

	void showTips(String tipsId, String title, String content, String uri) {
		// Only the last shown id is kept, so ids A, B, A show three notifications; a null tipsId
		// throws here.
		if (tipsId.equals(TipsPrefs.getLastTipsId())) {
			LogUtil2.warn(TAG, "tips has showed! id=" + tipsId);
		} else {
			TipsPrefs.setLastTipsId(tipsId);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(app.getContext()).setSmallIcon(android.R.drawable.sym_def_app_icon).setAutoCancel(true).setContentTitle(title).setContentText(content);
			builder.setDefaults(android.app.Notification.DEFAULT_ALL);
			Intent intent = new Intent(app.getContext(), WebViewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("uri", uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(app.getContext(), 2000, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			showNotification(2000, builder.build());
		}
	}

	/**
	 * force bypasses the screenState check; message 10 is requeued either way.
	 */
	void checkScreenMode(boolean immediate, boolean force) {
		if (screenState != 1 || force) {
			// Delay before switching: 750 ms, 650 when DeviceModel.isSmModel is true, 200 when
			// screenMode is 1, 0 if immediate; later rules win.
			int delayMillis = 750;
			if (DeviceModel.isSmModel()) {
				delayMillis = 650;
			}
			if (screenMode == 1) {
				delayMillis = 200;
			}
			if (immediate) {
				delayMillis = 0;
			}
			// 距上次切换太近时延后处理
			if (System.currentTimeMillis() - lastScreenSwitchTime > 600L) {
				scheduleLockCheck(screenMode, delayMillis);
			} else {
				// Example: a non-immediate call 300 ms after a switch, with screenMode 0 on a
				// model where isSmModel is false, posts ServiceDelayTask with 750 six hundred
				// milliseconds later; an immediate call passes 400.
				int postDelay = immediate ? 400 : delayMillis;
				handler.postDelayed(new ServiceDelayTask(this, postDelay), 600L);
			}
		}
		// Removing first leaves at most one pending message 10.
		handler.removeMessages(10);
		Message msg = Message.obtain(handler, 10, screenMode, 0);
		handler.sendMessageDelayed(msg, 1000L);
	}

	void sendIndexRequest() {
		MsgBody.IndexReq req = new MsgBody.IndexReq();
		req.sid = app.getSession().getSid();
		// A missing sid is sent as an empty string.
		if (CommonUtils.isEmpty(req.sid)) {
			req.sid = "";
		}
		req.imei = DeviceIdHelper.getDeviceId2(app);
		req.model = Build.MODEL;
		req.platform_sdk_version = Integer.toString(Build.VERSION.SDK_INT);
		req.serial_no = EmulatorChecker.getSerialNumber();
		app.getChannelClient().send("index", req, new ChannelIndexListener(this));
	}

	void onSidInvalid() {
		// Clears stored credentials and both session keys, in memory and through SettingsStore,
		// before ending the process.
		app.getCredentialStore().clear();
		SessionInfo session = app.getSession();
		session.setSid(null);
		session.setVkey(null);
		SettingsStore.saveSid(session.getSid());
		SettingsStore.saveVkey(session.getVkey());
		// The reply arrives on a pool thread without a Looper, where a Toast throws; show it on the handler's.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonUtils.showToast(app.getContext(), app.getContext().getString(R.string.sid_is_invalid));
			}
		});
		stopSelf();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	final void switchToNormalScreen() {
		// Acts only when the tiny screen is shown, so repeated calls record event 105 once per
		// real switch.
		if (app.getScreenController().isTinyScreen()) {
			LogUtil2.warn(TAG, "switch to normal screen");
			lastScreenSwitchTime=System.currentTimeMillis();
			app.getScreenController().switchToNormalScreen();
			stats.recordEvent(105);
		} else {
			LogUtil2.warn(TAG, "tiny screen is off");
		}
	}

	long lastScreenSwitchTime=-1;
	/**
	 * -1 until set elsewhere; switchScreenMode treats 0 as tiny and any other value as normal.
	 * lastScreenSwitchTime is stamped by each real switch and read by checkScreenMode.
	 */
	int screenMode=-1;
	final void switchScreenMode(int mode) {
		// Mode 0 switches to tiny only when not already tiny; any other mode goes through
		// switchToNormalScreen.
		if (mode==0) {
			if (!app.getScreenController().isTinyScreen()) {
				LogUtil2.warn(TAG, "switch to tiny screen");
				lastScreenSwitchTime=System.currentTimeMillis();
				app.getScreenController().switchToTinyScreen();
				stats.recordEvent(104);
			} else {
				LogUtil2.warn(TAG, "tiny screen is on");
			}
		} else {
			switchToNormalScreen();
		}
	}
	
	// 熄灭屏幕
	final void turnLockOff() {
		LogUtil2.warn(TAG, "turnLockOff");
		
		try{
			synchronized (VService.this) {
				// Same monitor as case 11, so a release cannot interleave with the re-acquire
				// there.
				if (wakeLock != null) {
					wakeLock.release();
					wakeLock = null;
				}
			}
		}catch(Exception e){
			LogUtil2.logException(TAG, e);
		}
	}

	void scheduleLockCheck(int mode, int delayMillis) {
		// Screen messages are queued only when the switcher setting is on; the wallpaper step
		// below runs either way.
		if(SettingsStore.isScreenSwitcher()){
			handler.removeMessages(1);
			// When the screen already matches the mode, message 7 re-checks it 1000 ms later, with
			// arg2 1 meaning tiny expected.
			if (mode == 0) {
				if (!app.getScreenController().isTinyScreen()) {
					Message msg = Message.obtain(handler, 1, mode, 0);
					handler.sendMessageDelayed(msg, delayMillis);
				} else {
					LogUtil2.debug(TAG, "is tiny screen, do not need!");
					Message msg = Message.obtain(handler, 7, mode, 1);
					handler.sendMessageDelayed(msg, 1000);
				}
			} else {
				if (app.getScreenController().isTinyScreen()) {
					// 切换屏幕模式
					Message msg = Message.obtain(handler, 1, mode, 0);
					handler.sendMessageDelayed(msg, delayMillis);
				} else {
					LogUtil2.debug(TAG, "is big screen, do not need!");
					Message msg = Message.obtain(handler, 7, mode, 0);
					handler.sendMessageDelayed(msg, 1000);
				}
			}
		}
		if(SettingsStore.isWallpaperSwitcher() && mode == 1) {
			SharedPreferences prefs = VAppImpl.getInstance().getPrefs();
			long coverInTimes = prefs.getLong("cover_in_times", 0);
			// The count is incremented on every mode 1. The wallpaper changes when the count
			// before incrementing is a multiple of the interval: with interval 3, on the 1st, 4th
			// and 7th time. The interval must be non-zero.
			prefs.edit().putLong("cover_in_times", coverInTimes + 1).commit();
			int interval = SettingsStore.getWallpaperInterval();
			if(coverInTimes % interval == 0) {
				setWallpaper();
			}
		}
	}

	final void setWallpaper() {
		// Nothing happens, and no event is recorded, when the repository gives no path.
		String filePath = app.getWallpaperRepository().pickRandomPath();
		if(filePath!=null){
			WallpaperManager manager = WallpaperManager.getInstance(this);
			// The stream closes when the block ends; event 102 is recorded even if setStream
			// failed.
			try (FileInputStream in = new FileInputStream(filePath)) {
				manager.setStream(in);
			} catch (IOException e) {
				LogUtil2.logException(TAG, e);
			}
			stats.recordEvent(102);
		}
	}

	// ================ helper methods ================
	// 开启notification
	private void showNotification(int notifyId, Notification notification) {
		NotificationManager manager = (NotificationManager) app.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		try{
			// A failing notify is logged, not rethrown, so callers continue.
			manager.notify(notifyId, notification);
		}catch(Exception e){
			LogUtil2.fatal(TAG, "notify failed, notify notifyId:" + notifyId);
		}
	}

	// ================ constants ================
	private static final String TAG = "VService";
}
