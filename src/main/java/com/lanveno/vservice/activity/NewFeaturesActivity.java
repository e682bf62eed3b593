/*
 * Shows a swipeable guide of feature pages whose content depends on the device model, with an
 * action button on each page. A button tap does one of three things: it opens the system settings,
 * it enables the screen controller and advances the guide after a second, or it leaves the guide
 * for the main screen. Two extras control behaviour: one says whether the guide was opened from
 * settings, which changes back and exit handling, and the other says whether a result code of 1
 * from settings should close it.
 */
package com.lanveno.vservice.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.widget.DotStyleNavBar;

public class NewFeaturesActivity extends BaseFragmentActivity implements View.OnClickListener {

	ViewPager viewPager;

	/**
	 * These defaults are replaced in onCreate before the adapter is created.
	 */
	int[] guideImages = { R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	int[] guideTexts = { R.string.new_feature_opt_text_0, R.string.new_feature_opt_text_1, R.string.new_feature_opt_text_2, R.string.new_feature_opt_text_3 };
	private boolean fromSettings = false;
	boolean fromUwindow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.disableSaveState();
		// X710 devices get three pages starting with guide 1; other models get two, starting with
		// guide 2.
		if (DeviceModel.isX710Model()) {
			guideImages = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
			guideTexts = new int[] { R.string.new_feature_opt_text_1, R.string.new_feature_opt_text_2, R.string.new_feature_opt_text_3 };
		} else {
			guideImages = new int[] { R.drawable.guide_2, R.drawable.guide_3 };
			guideTexts = new int[] { R.string.new_feature_opt_text_2, R.string.new_feature_opt_text_3 };
		}

		fromSettings = getIntent().getBooleanExtra("intent_key_show_in_setting", false);
		fromUwindow = getIntent().getBooleanExtra("intent_key_select_uwindow", false);

		setContentViewNoTitle(R.layout.activity_new_features);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new NewFeaturesPagerAdapter(this, this));

		DotStyleNavBar dotStyleNavBar = (DotStyleNavBar) findViewById(R.id.dot_style_nav_bar);
		dotStyleNavBar.setViewPager(viewPager);
	}

	@Override
	public void onBackPressed() {
		// Back closes the guide only when it was opened from settings; on the first-run path it is
		// ignored.
		if (fromSettings) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_opt:
			// The tag holds the button's index. On X710, 0 opens the system settings for a result,
			// 1 enables the screen controller, and anything else moves on; other models use 0 for
			// the screen controller.
			Integer index = (Integer) v.getTag();
			if (DeviceModel.isX710Model()) {

				if (index.intValue() == 0) {
					Intent it = new Intent("/");
					it.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
					it.setAction(Intent.ACTION_VIEW);
					startActivityForResult(it, 0);

				} else if (index.intValue() == 1) {
					enableScreenController();
				} else {
					startMainAndFinish();
				}

			} else {
				if (index.intValue() == 0) {
					enableScreenController();
				} else {
					startMainAndFinish();
				}
			}

			break;

		default:
			break;
		}

	}

	private void startMainAndFinish() {
		// When opened from settings there is no main screen to start, so the guide just closes.
		if (!fromSettings) {
			Intent mainIntent = new Intent(this, MainFrameActivity.class);
			startActivity(mainIntent);
		}
		finish();

	}

	private void enableScreenController() {
		if (!VAppImpl.getInstance().getScreenController().isEnabled()) {
			VAppImpl.getInstance().getScreenController().enable();
		}

		getHandler().postDelayed(new NewFeaturesAutoScroller(this), 1000l);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (1 == resultCode) {
			if (fromUwindow) {
				finish();
			}
		}
	}
}
