/*
 * Shows a quick settings page with up to three toggles, a brightness seek bar and a panel that
 * animates open and closed. onCreateView inflates the layout, then runs bindViews, initState and
 * setListeners in that order. bindViews decides compactMode from DeviceUtils.getDeviceType(), and
 * the two later steps skip the first and second toggles when it is set. Opening the panel
 * broadcasts false for view pager scrolling and closing it broadcasts true. panelOpen records
 * which of the two was last applied.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.widget.BlurFactory;
import com.lanveno.vservice.ui.widget.RippleButton;
import com.lanveno.vservice.utils.PhoneSettings;
import com.lanveno.vservice.utils.DeviceUtils;
import com.lanveno.vservice.utils.LogUtil2;

/**
 * 快捷设置界面
 */
@SuppressLint("InflateParams")
public class QuickSettingFragment extends BaseFragment implements OnClickListener {
	/**
	 * True from an openPanel click until the next click on the expanded panel; it guards the close
	 * path, so the hide animation and the scroll broadcast run only after an open.
	 */
	private boolean panelOpen = false;
	/**
	 * Set only by bindViews when the device type is 2; when true the top and bottom rows are
	 * removed and firstToggle and secondToggle are never assigned.
	 */
	private boolean compactMode = false;
	/**
	 * Blurred background for the close button, built from the collapsed panel on the first open
	 * and reused afterwards; onDestroyView recycles its bitmap.
	 */
	@SuppressWarnings("deprecation")
	private BitmapDrawable blurBackground;

	private LinearLayout topRow;
	private LinearLayout bottomRow;

	private GridLayout settingsGrid;
	Context context;
	private View rootView;

	private RelativeLayout expandedPanel;
	private RelativeLayout collapsedPanel;
	private RippleButton firstToggle;
	private RippleButton secondToggle;
	private RippleButton thirdToggle;

	private ImageView openPanelButton;
	private ImageView closePanelButton;
	ImageView arrowIcon;
	private SeekBar brightnessSeekBar;
	private Animation showAnimation;
	private Animation hideAnimation;

	private void sendScrollBroadcast(boolean isScrollable) {
		// Sent through the application context with a single boolean extra, false while the panel
		// is open and true once it closes.
		Intent intent = new Intent("action.MAIN_VIEWPAGER_SCROLL");
		intent.putExtra("key.MAIN_VIEWPAGER_SCROLL", isScrollable);
		context.sendBroadcast(intent);
	}

	private void bindViews() {
		topRow = (LinearLayout) rootView.findViewById(R.id.topRow);
		bottomRow = (LinearLayout) rootView.findViewById(R.id.bottomRow);
		settingsGrid = (GridLayout) rootView.findViewById(R.id.layoutSettings);
		// In compact mode firstToggle and secondToggle stay null, so every later use of them is
		// wrapped in a !compactMode test or a null check.
		if (2 == DeviceUtils.getDeviceType()) {
			compactMode = true;
			settingsGrid.removeView(topRow);
			settingsGrid.removeView(bottomRow);
		} else {
			firstToggle = (RippleButton) rootView.findViewById(R.id.firstToggle);
			secondToggle = (RippleButton) rootView.findViewById(R.id.secondToggle);
		}
		// thirdToggle is looked up in both modes, so its state and listener are set on every
		// device type.
		thirdToggle = (RippleButton) rootView.findViewById(R.id.thirdToggle);

		openPanelButton = (ImageView) rootView.findViewById(R.id.openPanel);
		closePanelButton = (ImageView) rootView.findViewById(R.id.closePanel);
		collapsedPanel = (RelativeLayout) rootView.findViewById(R.id.collapsedPanel);
		expandedPanel = (RelativeLayout) rootView.findViewById(R.id.expandedPanel);
		arrowIcon = (ImageView) rootView.findViewById(R.id.arrowIcon);
		brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.sbVolume);
	}

	private void initState() {
		if (!compactMode) {
			firstToggle.setChecked(PhoneSettings.isWifiEnabled());
			secondToggle.setChecked(PhoneSettings.isBluetoothEnabled());
		}
		thirdToggle.setChecked(PhoneSettings.isAutoRotateEnabled(context));
		// Both animations are loaded once here and reused on every open and close.
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_settings);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_settings);
		// The seek bar starts at the brightness value PhoneSettings reports for this context.
		brightnessSeekBar.setProgress(PhoneSettings.getBrightness(context));
	}

	private void setListeners() {
		openPanelButton.setOnClickListener(this);
		expandedPanel.setOnClickListener(this);
		brightnessSeekBar.setOnSeekBarChangeListener(new QuickSettingSeekBarListener(this));
		if (!compactMode) {
			firstToggle.setOnRippleClickListener(new WifiToggleListener(this));
			secondToggle.setOnRippleClickListener(new BluetoothToggleListener(this));
		}
		thirdToggle.setOnRippleClickListener(new AutoRotateToggleListener(this));
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.openPanel:
			// disable viewpager scroll
			sendScrollBroadcast(false);

			if (blurBackground == null) {
				blurBackground = BlurFactory.getInstance().createBlurBackground(collapsedPanel, closePanelButton);
				closePanelButton.setBackground(blurBackground);
			}
			// The panel becomes clickable along with visible, so its own click is what reaches
			// onClick and closes it again.
			expandedPanel.startAnimation(showAnimation);
			expandedPanel.setVisibility(View.VISIBLE);
			expandedPanel.setClickable(true);
			panelOpen = true;
			break;
		case R.id.expandedPanel:
			// A click on the panel while panelOpen is false falls through and does nothing.
			if (panelOpen) {
				// enable viewpager scroll
				sendScrollBroadcast(true);

				expandedPanel.startAnimation(hideAnimation);
				expandedPanel.setVisibility(View.GONE);
				expandedPanel.setClickable(false);
				panelOpen = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil2.info("UWin", "QuickSettingFragment::onCreateView");
		rootView = inflater.inflate(R.layout.fragment_quick_setting, null);
		context = VAppImpl.getInstance().getContext();

		bindViews();
		initState();
		setListeners();

		return rootView;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onDestroyView() {
		LogUtil2.info("UWin", "QuickSettingFragment::onDestroy");

		// Null checks cover compact mode, where these two toggles were never bound.
		if (secondToggle != null) {
			secondToggle.release();
		}
		if (firstToggle != null) {
			firstToggle.release();
		}

		if (blurBackground != null) {
			// The bitmap is recycled and the field cleared, so a later view for this instance
			// builds a new blur on its first open.
			blurBackground.getBitmap().recycle();
			blurBackground = null;
		}

		showAnimation = null;
		hideAnimation = null;

		context = null;
		rootView = null;

		super.onDestroyView();
	}
}
