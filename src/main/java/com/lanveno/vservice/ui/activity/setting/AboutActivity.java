/*
 * Shows the about page: the current version name and three rows that open the update check screen,
 * the advice screen, or an outside app chosen by package name. onClick routes each row by view id
 * to a private opener. Opening the outside app also inflates a follower overlay into a shared
 * GuideLayout container. If that app cannot be launched, a tip is shown instead.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.manager.LayoutManager;
import com.lanveno.vservice.ui.widget.GuideLayout;
import com.lanveno.vservice.ui.widget.SettingItem;
import com.lanveno.vservice.utils.CommonUtils;

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private SettingItem updateItem;// 检查更新
	private SettingItem adviceItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_about);
		super.setSubTitleRes(R.string.settings_txt_about);
		
		((TextView)findViewById(R.id.txt_app_version)).setText(getString(R.string.settings_txt_current_version) + CommonUtils.getVersionName(getApplicationContext()));
		
		// 检查更新
		updateItem = (SettingItem)findViewById(R.id.btn_check_update);
		updateItem.setOnClickListener(this);
		
		adviceItem = (SettingItem)findViewById(R.id.btn_advice);
		adviceItem.setOnClickListener(this);
		
		((RelativeLayout)findViewById(R.id.btn_wechat)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_check_update:// 检查更新
			openUpdate();
			break;
		case R.id.btn_advice:
			openAdvice();
			break;
		case R.id.btn_wechat:
			openWeChat();
			break;
		}
	}

	/**
	 * 检查更新
	 */
	private void openUpdate() {
		Intent intent = new Intent(this, UpdateActivity.class);
		this.startActivity(intent);
	}

	private void openAdvice() {
		Intent intent = new Intent(this, AdviceActivity.class);
		this.startActivity(intent);
	}
	
	private void openWeChat() {
		try {
			// 打开WeChat
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher entry. The exception from using that null lands in the catch, which shows
			// the no-app tip. FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			// 显示关注人提示
			showShareOverlay();
		} catch (Exception e) {
			e.printStackTrace();
			this.showProgressById(R.string.settings_tips_no_we_chat);
		}
	}

	/**
	 * 关注人提示
	 */
	private void showShareOverlay() {
		final View contentView = getLayoutInflater().inflate(R.layout.overlay_follower, null);
		((Button)contentView.findViewById(R.id.btn_offical_wechat)).setOnClickListener(new WeChatButtonListener(this));
		((Button)contentView.findViewById(R.id.btn_feedback_wechat)).setOnClickListener(new FeedbackButtonListener(this));
		
		// The overlay goes into the container held by the LayoutManager singleton, not into this
		// activity's content view. The container is made visible only after the view has been
		// added to it.
		GuideLayout mOverlay = LayoutManager.getInstance().getContainer();
		mOverlay.addView(contentView);
		mOverlay.setVisibility(View.VISIBLE);
	}
}
