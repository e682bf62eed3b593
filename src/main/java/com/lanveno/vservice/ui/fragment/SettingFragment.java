/*
 * Shows a settings menu of five image buttons in a scroll view over a two-color background. Each
 * click is routed through NavigationManager, either opening a named view or going back.
 * onCreateView inflates the layout, then runs bindViews, initBackground and setListeners in that
 * order, since the later two use the views bound by the first. The scroll view receives a
 * SettingScrollTouchListener built with this fragment.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.utils.DeviceUtils;
import com.lanveno.vservice.utils.LogUtil2;

/**
 * 设置界面
 */
public class SettingFragment extends BaseFragment implements OnClickListener {
	private View rootView;
	private Context context;
	private ImageButton wifiButton;
	private ImageButton notificationButton;
	private ImageButton bluetoothButton;
	private ImageButton lightButton;
	private ImageButton doohickeyButton;
	private ScrollView scrollView;
	private BackgroundView backgroundView;
	private RelativeLayout hiddenRow;

	private void bindViews() {
		// The root view discards touches delivered while another window obscures it.
		rootView.setFilterTouchesWhenObscured(true);
		wifiButton = (ImageButton) rootView.findViewById(R.id.wifi);
		notificationButton = (ImageButton) rootView.findViewById(R.id.notification_utility);
		bluetoothButton = (ImageButton) rootView.findViewById(R.id.bluetooth);
		lightButton = (ImageButton) rootView.findViewById(R.id.cover_light);
		doohickeyButton = (ImageButton) rootView.findViewById(R.id.doohickey);
		backgroundView = (BackgroundView) rootView.findViewById(R.id.settingBg);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		hiddenRow = (RelativeLayout) rootView.findViewById(R.id.layoutCoverTitles);
	}

	private void initBackground() {
		backgroundView.setTopColor(context.getResources().getColor(R.color.sub_list_item_bg));
		backgroundView.setBottomColor(context.getResources().getColor(R.color.sub_list_item_bg2));
		backgroundView.setTopHeight(20);
		// The cover titles row is hidden only when the device type is 1 and the cover model is 2;
		// in every other case the layout's own visibility stays.
		if (1 == DeviceUtils.getDeviceType() && 2 == VAppImpl.getInstance().getCoverModel()) {
			hiddenRow.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		wifiButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
		bluetoothButton.setOnClickListener(this);
		lightButton.setOnClickListener(this);
		doohickeyButton.setOnClickListener(this);
		scrollView.setOnTouchListener(new SettingScrollTouchListener(this));
	}

	@Override
	public void onClick(View view) {
		// Pairs as written: wifi opens view.NOTIFI_ATTE, bluetooth opens view.DOOHICKEY,
		// notification_utility opens view.BREATH_LIGHT, cover_light opens view.COVER_LIGHT, and
		// doohickey calls goBack.
		switch (view.getId()) {
		case R.id.cover_light:
			NavigationManager.getInstance().open("view.COVER_LIGHT");
			break;
		case R.id.doohickey:
			NavigationManager.getInstance().goBack();
			break;
		case R.id.notification_utility:
			NavigationManager.getInstance().open("view.BREATH_LIGHT");
			break;
		case R.id.bluetooth:
			NavigationManager.getInstance().open("view.DOOHICKEY");
			break;
		case R.id.wifi:
			NavigationManager.getInstance().open("view.NOTIFI_ATTE");
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil2.info("UWin", "SettingFragment::onCreateView");
		rootView = inflater.inflate(R.layout.fragment_settings, null);
		context = VAppImpl.getInstance().getContext();

		bindViews();
		initBackground();
		setListeners();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		LogUtil2.info("UWin", "SettingFragment::onDestroyView");
		// Both references are cleared with the view; onCreateView assigns them again for the next
		// view.
		context = null;
		rootView = null;

		super.onDestroyView();
	}
}
