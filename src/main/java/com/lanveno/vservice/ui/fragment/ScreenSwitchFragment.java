/*
 * Drives a screen-switch page with a toggle for the screen switcher setting, three action buttons
 * and a sliding drawer that shows uptime and a status card. onCreate registers a stats listener
 * and a SettingsStore listener, and onDestroy removes both. A change to key_screen_switcher calls
 * updateSwitcherView to redraw the toggle. Action buttons go through startTask, which shows a
 * message and hands a ShortcutActionTask with an action id to the app's job executor.
 * refreshStatus, refreshUptime and a confirmed clear also queue tasks on that executor. onResume
 * opens the drawer when the activity intent carries key_show_report_card, then sets that extra to
 * false.
 */
package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.model.ErrorCodeListener;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.utils.StoragePaths;
import com.lanveno.vservice.utils.ThumbnailUtil;
import com.lanveno.vservice.widget.DrawerCloseListener;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;
import com.lanveno.vservice.widget.DrawerOpenListener;
import com.lanveno.vservice.widget.MultiDirectionSlidingDrawer;

/**
 * 关屏界面
 * <ul>
 * <li>显示图标按钮：切换屏幕状态
 * <li>显示报告卡
 * </ul>
 */

public class ScreenSwitchFragment extends BaseFragment implements OnSharedPreferenceChangeListener, OnClickListener, OnLongClickListener, ActionPerformer, DrawerOpenListener, DrawerCloseListener {
	

	private ErrorCodeListener statusListener;

	private ImageView indicatorView;
	private ImageView switchIcon;
	private TextView statusText;
	TextView totalSwitchText;
	TextView todaySwitchText;
	private Animation blinkAnimation;

	private MultiDirectionSlidingDrawer drawer;
	private ImageView drawerHandle;
	private TextView uptimeText;

	TextView todayCountText;
	TextView todayDurationText;
	TextView weekDurationText;
	private ImageView statusIcon;
	private TextView statusLabel;
	private View screenshotView;

	/**
	 * Splits seconds into days, hours, minutes and seconds, then shows the largest nonzero unit
	 * and at most the one after it. For example, 3725 gives 1 h, 2 min, 5 s and uses
	 * duration_hms(1, 2). 90000 gives 1 day, 1 h, 0 min and uses duration_dhm(1, 1). With days
	 * above zero and hours zero, only days are shown.
	 */
	String formatDuration(Context context, long seconds) {
		long tmpsecs = seconds;
		long secs = tmpsecs % 60;
		tmpsecs /= 60;
		long mins = tmpsecs % 60;
		tmpsecs /= 60;
		long hours = tmpsecs % 24;
		tmpsecs /= 24;
		long days = tmpsecs;

		String string = null;
		if (days > 0) {
			if (hours > 0) {
				string = context.getString(R.string.duration_dhm, days, hours);
			} else {
				string = context.getString(R.string.duration_dh, days);
			}
		} else {
			if (hours > 0) {
				if (mins > 0) {
					string = context.getString(R.string.duration_hms, hours, mins);
				} else {
					string = context.getString(R.string.duration_h, hours);// show only hours
				}
			} else {
				if (mins > 0) {
					string = context.getString(R.string.duration_min, mins);
				} else {
					// Reached only when hours and minutes are both zero, so under one minute the
					// seconds appear alone; an input of 0 shows zero seconds.
					string = context.getString(R.string.duration_ms, secs);
				}
			}
		}

		return string;
	}

	/**
	 * Shows the string for statId at once, then queues a ShortcutActionTask on the job executor
	 * carrying this fragment, its handler, actionId and content.
	 */
	private void startTask(final int statId, final int actionId, final String content) {
		showDefaultMessage(getString(statId));
		getAppContext().getJobExecutor().execute(new ShortcutActionTask(this, getHandler(), actionId, content));
	}

	private void initViews(View rootView) {
		// The same status layout gets both this click listener, which toggles the switcher, and
		// the long click listener below, which opens the clear dialog.
		rootView.findViewById(R.id.switch_status_layout).setOnClickListener(this);
		indicatorView = (ImageView) rootView.findViewById(R.id.switch_indicator);
		switchIcon = (ImageView) rootView.findViewById(R.id.switch_icon);
		switchIcon.setOnClickListener(this);
		statusText = (TextView) rootView.findViewById(R.id.switch_title);
		todaySwitchText = (TextView) rootView.findViewById(R.id.switch_sub_title1);
		totalSwitchText = (TextView) rootView.findViewById(R.id.switch_sub_title2);

		drawerHandle = (ImageView) rootView.findViewById(R.id.vDrawerHandle);
		drawer = (MultiDirectionSlidingDrawer) rootView.findViewById(R.id.vDrawer);
		drawer.setDrawerOpenListener(this);
		drawer.setDrawerCloseListener(this);

		// The animation repeats without end, reversing each time, so the indicator pulses until
		// updateSwitcherView clears it.
		blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
		blinkAnimation.setInterpolator(new AccelerateInterpolator());
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setRepeatCount(Animation.INFINITE);

		// long click to clear statistics
		rootView.findViewById(R.id.switch_status_layout).setOnLongClickListener(this);

		todayCountText = (TextView) rootView.findViewById(R.id.tvAction1);
		todayDurationText = (TextView) rootView.findViewById(R.id.tvAction2);
		uptimeText = (TextView) rootView.findViewById(R.id.tvUptime);
		weekDurationText = (TextView) rootView.findViewById(R.id.tvAction3);
		screenshotView = rootView.findViewById(R.id.vImgLayout);
		statusIcon = (ImageView) rootView.findViewById(R.id.statusIcon);
		statusLabel = (TextView) rootView.findViewById(R.id.statusLabel);

		rootView.findViewById(R.id.btnAction3).setOnClickListener(this);
		rootView.findViewById(R.id.btnAction2).setOnClickListener(this);
		rootView.findViewById(R.id.btnAction1).setOnClickListener(this);

		// Runs after every lookup above, because updateSwitcherView needs the switch views and
		// blinkAnimation; refreshStatus then queues the first status task.
		updateSwitcherView();
		refreshStatus();
	}

	private void updateStatus(UserInfo statusModel) {
		// A logged-in user gets the face image loaded through the app image loader with a
		// StatusImageLoadListener and a label built from the name; anyone else gets the
		// placeholder drawable and the no_card text.
		if(statusModel.isLoggedIn()){
			ImageView imgView = statusIcon;
			VAppImpl.getInstance().getImageLoader().displayImage(statusModel.userFaceUrl, imgView, new StatusImageLoadListener(this));
			statusLabel.setText(getString(R.string.exist_card, statusModel.userName));
		} else {
			statusIcon.setImageResource(R.drawable.bg_no_card);
			statusLabel.setText(R.string.no_card);
		}
	}

	/**
	 * Flips the stored flag and shows a progress message only when turning it off. Nothing here
	 * redraws the view; updateSwitcherView runs from onSharedPreferenceChanged for
	 * key_screen_switcher.
	 */
	private void toggleSwitcher() {
		if (SettingsStore.isScreenSwitcher()) {
			SettingsStore.setScreenSwitcher(false);
			
			showProgressById(R.string.progress_title_lockscreen);
		} else {
			SettingsStore.setScreenSwitcher(true);
		}
	}

	private void saveScreenshot() {
		// Action id 1 goes with the screenshot message; clearTodayStats and clearAllStats use ids
		// 2 and 3 and share the clear_success text.
		startTask(R.string.progress_title_screenshot, 1, getString(R.string.save_screenshot_success));
	}

	private void clearTodayStats() {
		startTask(R.string.progress_title_clear2, 2, getString(R.string.clear_success));
	}

	private void clearAllStats() {
		startTask(R.string.progress_title_clearall, 3, getString(R.string.clear_success));
	}

	/**
	 * get screenshot via DrawingCache
	 * 
	 * @return filepath, or null if the image could not be saved
	 */
	final String captureScreenshot() {
		// Destroying the cache first makes buildDrawingCache render the view's current content
		// rather than return an older bitmap.
		screenshotView.destroyDrawingCache();
		screenshotView.buildDrawingCache();
		Bitmap Bmp = screenshotView.getDrawingCache();
		if (Bmp != null) {
			// The name is the current time in milliseconds plus .png, concatenated to
			// getThumbnailDir() with no separator added here.
			String filename = System.currentTimeMillis() + ".png";
			String filepath = StoragePaths.getThumbnailDir() + filename;
			if (ThumbnailUtil.saveBitmap(Bmp, filepath)) {
				return filepath;
			}
		}
		// Null covers both a missing drawing cache and a failed save.
		return null;
	}

	private void updateSwitcherView() {
		// On: close icon, close description and colors, indicator shown and blinking. Off: open
		// icon and colors, indicator stopped and hidden.
		if (SettingsStore.isScreenSwitcher()) {
			switchIcon.setImageResource(R.drawable.ic_custom_switcher_close);
			statusText.setText(R.string.screen_switcher_close_desc);
			statusText.setTextColor(getResources().getColor(R.color.screen_switcher_close_desc_color));

			int color = getResources().getColor(R.color.shortcut_action_label_close);

			todaySwitchText.setTextColor(color);
			totalSwitchText.setTextColor(color);

			indicatorView.setVisibility(View.VISIBLE);
			indicatorView.startAnimation(blinkAnimation);
		} else {
			switchIcon.setImageResource(R.drawable.ic_custom_switcher_open);
			statusText.setText(R.string.screen_switcher_open_desc);
			statusText.setTextColor(getResources().getColor(R.color.screen_switcher_open_desc_color));

			int color = getResources().getColor(R.color.screen_switcher_open_desc_color);

			todaySwitchText.setTextColor(color);
			totalSwitchText.setTextColor(color);

			// The animation is cleared before hiding, since the infinite blink would otherwise
			// keep running on the invisible view.
			indicatorView.clearAnimation();
			indicatorView.setVisibility(View.INVISIBLE);
		}
	}

	final void refreshStatus() {
		getAppContext().getJobExecutor().execute(new StatusRefreshTask(this, getHandler()));
	}

	/**
	 * Besides queuing an UptimeRefreshTask, writes uptime directly: elapsedRealtime milliseconds
	 * divided by 1000 give whole seconds since boot, e.g. 7,260,000 ms gives 7260 s, shown as 2 h
	 * 1 min.
	 */
	final void refreshUptime() {
		getAppContext().getJobExecutor().execute(new UptimeRefreshTask(this, getHandler()));

		long seconds = SystemClock.elapsedRealtime() / 1000;
		uptimeText.setText(formatDuration(getAppContext().getContext(), seconds));
	}

	private void showClearStatDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setTitle(getString(R.string.confirm_clear));
		builder.setMessage(getString(R.string.clear_desc));
		// performAction queues ClearStatTask only when which is 1, the id given here to the
		// positive button; the negative id 2 only dismisses.
		builder.setNegativeId(2);
		AlertDialogFragment.newInstance(builder.setPositive(getString(R.string.ok), 1)).show(getChildFragmentManager(), "clear_stat_dlg");
	}

	@Override
	public boolean performAction(int which, Bundle params) {
		if (1 == which) {
			getAppContext().getJobExecutor().execute(new ClearStatTask(this));
		}
		// Finds the dialog by the tag used in showClearStatDialog; dismissAllowingStateLoss lets
		// the dismissal proceed even after state has been saved.
		Fragment frg = getChildFragmentManager().findFragmentByTag("clear_stat_dlg");
		if (frg != null && frg instanceof BaseDialogFragment) {
			((BaseDialogFragment) frg).dismissAllowingStateLoss();
		}
		return true;
	}

	@Override
	public void onDrawerClosed() {
		drawerHandle.setImageResource(R.drawable.ic_drawer_shortcut_close_handle);
	}

	@Override
	public void onDrawerOpened() {
		drawerHandle.setImageResource(R.drawable.ic_drawer_shortcut_open_handle);

		// Uptime and the status card are refreshed each time the drawer opens, not only on first
		// creation.
		refreshUptime();

		updateStatus(getAppContext().getSession().getUserInfo());
	}

	/**
	 * @return true: drawer doing close, false: drawer already close
	 */
	public boolean closeDrawerIfOpen() {
		// drawer is null before initViews, in which case this returns false without acting.
		if (drawer != null && drawer.isOpened()) {
			drawer.close();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Button ids do not match action ids: btnAction2 saves a screenshot (1), btnAction3 clears
		// today (2), btnAction1 clears all (3); the layout and icon both toggle.
		switch (v.getId()) {
		case R.id.switch_status_layout:
		case R.id.switch_icon:
			toggleSwitcher();
			break;

		// common actions
		case R.id.btnAction2:
			saveScreenshot();
			break;
		case R.id.btnAction3:
			clearTodayStats();
			break;
		case R.id.btnAction1:
			clearAllStats();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSaveStateEnabled(false);
		// Registered in onCreate and removed in onDestroy, so both listeners span the whole
		// fragment lifetime rather than only while its view exists.
		statusListener = new ScreenStatusListener(this);
		getAppContext().getStatsManager().addListener(statusListener);

		SettingsStore.registerListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with attachToRoot false; the returned view is handed back for the fragment
		// manager to attach.
		View rootView = inflater.inflate(R.layout.root_fragment, container, false);
		// find views
		initViews(rootView);

		return rootView;
	}

	@Override
	public void onDestroy() {
		SettingsStore.unregisterListener(this);
		getAppContext().getStatsManager().removeListener(statusListener);

		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.switch_status_layout:
			showClearStatDialog();
			break;
		default:
			break;
		}
		// Returns false for every view, so the long click is reported as not consumed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		Intent intent = getActivity().getIntent();
		// Defaults to false when the intent has no such extra.
		boolean showReportCard = intent.getBooleanExtra("key_show_report_card", false);
		LogUtil2.debug("BaseFragment", "showReportCard=" + showReportCard);
		if (showReportCard) {
			// consume this extra
			intent.putExtra("key_show_report_card", false);

			drawer.open();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only the switcher key triggers a redraw; changes to any other key are ignored.
		if (key.equals("key_screen_switcher")) {
			updateSwitcherView();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
