/*
 * Builds the main menu page: buttons that open named views through NavigationManager, and a ring
 * toggle whose icon flips the stored ring setting. The checkbox only mirrors that setting. It is
 * made non-clickable and updated after each flip. The phone row is hidden on devices where
 * DeviceUtils reports no phone support. onCreateView runs findViews, initToggle and bindListeners
 * in that order, because the later two use the views the first one finds.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.utils.PhoneSettings;
import com.lanveno.vservice.utils.DeviceUtils;
import com.lanveno.vservice.utils.LogUtil2;

public class MainMenuFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private ImageButton musicButton, clockSettingButton, settingButton;
	private ImageView toggleIcon;
	private ImageButton notificationButton, phoneButton;
	private CheckBox notificationSwitch;
	private ScrollView menuScroll;

	private void findViews() {
		clockSettingButton = (ImageButton) rootView
				.findViewById(R.id.clock_settings);
		musicButton = (ImageButton) rootView.findViewById(R.id.music);
		notificationButton = (ImageButton) rootView
				.findViewById(R.id.notification);
		phoneButton = (ImageButton) rootView.findViewById(R.id.phone);
		settingButton = (ImageButton) rootView.findViewById(R.id.settings);
		toggleIcon = (ImageView) rootView.findViewById(R.id.ring_setting_icon);
		notificationSwitch = (CheckBox) rootView
				.findViewById(R.id.ring_setting_box);
		menuScroll = (ScrollView) rootView.findViewById(R.id.menuScrollView);
		// Hiding the row only changes its visibility; phoneButton is still found and gets a click
		// listener in bindListeners.
		if (!DeviceUtils.isPhoneSupported()) {
			((LinearLayout) rootView.findViewById(R.id.phoneRow))
					.setVisibility(View.GONE);
		}
	}

	private void initToggle() {
		notificationSwitch.setChecked(PhoneSettings.isRingEnabled());
		// Making the box non-clickable means taps cannot change it directly. It changes only
		// through the icon handler, which keeps it in step with PhoneSettings.
		notificationSwitch.setClickable(false);
	}

	private void bindListeners() {
		clockSettingButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		toggleIcon.setOnClickListener(this);
		// The scroll view gets a MenuTouchListener built with this fragment, not a click listener.
		menuScroll.setOnTouchListener(new MenuTouchListener(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ring_setting_icon:
			// Reads the stored value and writes its inverse; for example, an enabled ring stores
			// false and unchecks the box. The box is set from the value just written rather than
			// by reading it back.
			boolean ringFlag = PhoneSettings.isRingEnabled() ? false
					: true;
			PhoneSettings.setRingEnabled(ringFlag);
			notificationSwitch.setChecked(ringFlag);
			break;
		case R.id.clock_settings:
			// Each menu button passes its string key to NavigationManager.open, which picks the
			// page to show.
			NavigationManager.getInstance().open("view.CLOCK_SETTING");
			break;
		case R.id.music:
			NavigationManager.getInstance().open("view.MUSIC");
			break;
		case R.id.notification:
			NavigationManager.getInstance().open("view.NOTIFICATION");
			break;
		case R.id.phone:
			NavigationManager.getInstance().open("view.PHONE");
			break;
		case R.id.settings:
			NavigationManager.getInstance().open("view.SETTING");
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil2.info("UWin", "MainMenuFragment::onCreateView");
		rootView = inflater.inflate(R.layout.page_main_menu, null);
		findViews();
		initToggle();
		bindListeners();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Only the root view is dropped here; the other view fields keep their references until
		// the next onCreateView replaces them.
		this.rootView = null;
		LogUtil2.info("UWin", "MainMenuFragment::onDestroyView");
	}

}
