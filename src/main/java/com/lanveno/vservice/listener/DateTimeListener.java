/*
 * Receives the system time-zone-change and once-per-minute tick broadcasts and passes them on to a
 * list of TimeChangeListener callbacks. Each tick also bumps an uptime counter. On a tick that
 * falls on minute 0, it derives an hourly event from the current Calendar, and at 00:00 a date
 * event too. One shared lock guards the singleton, the callback list and the registration flag.
 * Callers get the instance, add callbacks, then call register(); release() unregisters and drops
 * the singleton.
 */
package com.lanveno.vservice.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>提供比较完整的与时间和日期变化相关的回调通知，
 * 注意回调发生在BroadcastReceiver的调用线程上。
 *
 * <p>回调方法不应该被长时间操作。
 */
public class DateTimeListener extends BroadcastReceiver {

	/**
	 * Volatile so that the unsynchronized first null check in getInstance() sees a fully
	 * constructed object.
	 */
	private static volatile DateTimeListener instance = null;
	/**
	 * Public and static, so other code can synchronize on it. Callbacks run while it is held, so a
	 * callback that calls addCallback() on the same thread re-enters it. The new listener is not
	 * called in that round, because the loop count was read beforehand.
	 */
	public static byte[] lock = new byte[0];
	
	private Context context = null;
	private ArrayList<TimeChangeListener> callbacks = new ArrayList<TimeChangeListener>();
	
	private boolean registered = false;
	
	/**
	 * Counts tick broadcasts received by this instance, one per minute, so 60 ticks equal one hour
	 * of uptime.
	 */
	private long tickCount = 0;
	
	private DateTimeListener() {
		context = VAppImpl.getInstance().getContext();
	}
	
	public static DateTimeListener getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DateTimeListener();
				}
			}
		}
		return instance;
	}
	
	private boolean isOnTheHour(Calendar calendar) {
		int minute = calendar.get(Calendar.MINUTE);
		return 0 == minute;
	}
	
	/**
	 * Compares by identity, not equals(), so two distinct but equal listeners are both kept.
	 */
	private int indexOfCallback(TimeChangeListener callbackParam) {
		int i;
		int count = callbacks.size();
		for (i = 0; i < count; i++) {
			if (callbacks.get(i) == callbackParam) {
				return i;
			}
		}
		return -1;
	}
	
	private boolean isMidnight(Calendar calendar) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return hour == 0 && minute == 0;
	}
	
	/**
	 * Null is rejected, and adding the same object twice has no effect.
	 */
	public void addCallback(TimeChangeListener callbackParam) {
		if (callbackParam == null) {
			throw new IllegalArgumentException("callbacks must not be null");
		}
		synchronized (lock) {
			if (indexOfCallback(callbackParam) < 0) {
				callbacks.add(callbackParam);
			}
		}
	}
	
	/**
	 * After this, a later getInstance() builds a new receiver that is unregistered and has an
	 * empty callback list.
	 */
	public void release() {
		if (instance != null) {
			synchronized (lock) {
				if (instance != null) {
					instance.unregister();
					callbacks.clear();
					callbacks = null;
					instance = null;
				}
			}
		}
	}
	
	/**
	 * The flag makes repeated calls register only once. ACTION_TIME_TICK reaches only receivers
	 * registered at runtime like this, not ones declared in the manifest.
	 */
	public void register() {
		synchronized (lock) {
			if (!registered) {
				LogUtil2.info("DateTimeListener", "Enable DateTimeListener");
				registered = true;
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				filter.addAction(Intent.ACTION_TIME_TICK);
				context.registerReceiver(this, filter);
			}
		}
	}
	
	public void unregister() {
		synchronized (lock) {
			if (registered) {
				LogUtil2.info("DateTimeListener", "Disable DateTimeListener");
				registered = false;
				context.unregisterReceiver(this);
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		TimeChangeListener callback = null;
		int i, count = 0;
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			String timeZone = intent.getStringExtra("time-zone");
			LogUtil2.info("DateTimeListener", "action=" + action + "; time-zone=" + timeZone);
			synchronized (lock) {
				count = callbacks.size();
				for (i = 0; i < count; i++) {
					callback = callbacks.get(i);
					callback.onTimeZoneChanged(timeZone);
				}
			}
		} else if (Intent.ACTION_TIME_TICK.equals(action)) {
			// This boardcast come from system process, send once per minute
			tickCount ++;
			synchronized (lock) {
				count = callbacks.size();
				for (i = 0; i < count; i++) {
					callback = callbacks.get(i);
					callback.onTick(tickCount);
				}
			}
			// For example, tickCount 120 logs "2 hours".
			if (tickCount % 60 == 0) {
				LogUtil2.info("DateTimeListener", "com.lanveno.vservice has been started " + (tickCount / 60) + " hours.");
			}
			
			Calendar calendar = Calendar.getInstance();
			if (isOnTheHour(calendar)) {
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
				int month = calendar.get(Calendar.MONTH) + 1;
				int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				// Calendar numbers SUNDAY=1 to SATURDAY=7. Subtracting 1 and mapping 0 to 7 gives
				// Monday=1 to Sunday=7: Sunday 1→0→7, Wednesday 4→3.
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;// Adjust SUN to 0
				dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;// Adjust SUN to 7
				int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
				
				LogUtil2.info("DateTimeListener", "onHourTimeChanged:"
						+ year + "." + month + "." + dayOfMonth
						+ " 00:00; "
						+ "DAY_OF_WEEK=" + dayOfWeek
						+ " HOUR_OF_DAY=" + hourOfDay);
				
				synchronized (lock) {
					count = callbacks.size();
					for (i = 0; i < count; i++) {
						callback = callbacks.get(i);
						callback.onHourChanged(
								year, month, dayOfMonth, dayOfWeek, 
								hourOfDay);
					}
				}
				
				// Nested inside the on-the-hour branch, so at 00:00 every callback gets onTick,
				// then onHourChanged, then onDateChanged.
				if (isMidnight(calendar)) {
					LogUtil2.info("DateTimeListener", "onDateTimeChanged:"
							+ year + "." + month + "." + dayOfMonth
							+ " 00:00; "
							+ "DAY_OF_WEEK=" + dayOfWeek);
					synchronized (lock) {
						count = callbacks.size();
						for (i = 0; i < count; i++) {
							callback = callbacks.get(i);
							callback.onDateChanged(
									year, month, dayOfMonth, dayOfWeek);
						}
					}
				}
			}
		}
	}

}
