/*
 * Checks the server for a newer version and offers it. onCreate hides the update button, shows a
 * loading text and sends a "cv" request through the channel client with a CheckVersionCallback.
 * showVersionInfo replaces the loading text with the button and the HTML version notes.
 * showUpdateDialog shows a dialog that cannot be cancelled, whose OK id 1 reaches performAction.
 * Both the button and that OK id lead to downloadNewVersion, which opens the download URL from
 * versionInfo in another app.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.channel.protocol.GetPosRequest;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.download.UpdateNotice;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;

public class UpdateActivity extends BaseFragmentActivity implements View.OnClickListener, ActionPerformer {
	
	// data
	MsgBody.CheckVersionRsp versionInfo;

	// ui
	private Button updateButton;// 更新按钮
	TextView loadingText;// 正在获取版本信息
	private TextView tipsText;// 版本提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_update);
		super.setSubTitleRes(R.string.settings_item_about_update);
		
		updateButton = (Button)findViewById(R.id.btn_ok);// 升级
		updateButton.setOnClickListener(this);
		// Stays hidden until showVersionInfo makes it visible along with the notes.
		updateButton.setVisibility(View.GONE);
		
		loadingText = (TextView)findViewById(R.id.txt_update_tips);
		loadingText.setVisibility(View.VISIBLE);
		tipsText = (TextView)findViewById(R.id.txt_update_info);
		
		checkVersion();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_ok:// 升级下载
			downloadNewVersion();
			break;
		}
	}
	
	/**
	 * 检查更新
	 */
	private void checkVersion() {
		showDefaultMessage(getString(R.string.loading_msg_check_version));
		getAppContext().getChannelClient().send("cv", new GetPosRequest(), new CheckVersionCallback(this, this, this));
	}

	/**
	 * 显示更新信息
	 */
	void showVersionInfo(MsgBody.CheckVersionRsp rsp) {
		updateButton.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		
		// versiontips is parsed as HTML, so its tags become text styling in tipsText.
		Spanned spanned = Html.fromHtml(rsp.versiontips);
		tipsText.setText(spanned);
	}
	
	/**
	 * 显示强制更新对话框
	 */
	final void showUpdateDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setMessage(getString(R.string.settings_upgrade_message2));
		// Cancel id -1 matches no branch in performAction, so that id only dismisses the dialog.
		builder.setCancelId(-1);
		builder.setNotCancelable();
			
		// 按钮
		builder.setPositive(getString(R.string.dlg_ok), 1);
			
		// 创建
		BaseDialogFragment dlg = AlertDialogFragment.newInstance(builder);
			
		// 显示
		dlg.show(getSupportFragmentManager(), "default_dlg_tag");		
	}

	@Override
	public boolean performAction(int ret, Bundle args) {
		// Every id dismisses the dialog tagged default_dlg_tag, the tag showUpdateDialog uses;
		// only id 1 starts the download first.
		if(ret == 1) {// 执行下载
			downloadNewVersion();
		}
		
		// 取消对话框
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("default_dlg_tag");
		if(fragment != null && fragment instanceof BaseDialogFragment) {
			((BaseDialogFragment)fragment).dismissAllowingStateLoss();
		}
		
		return true;
	}
	
	/**
	 * 下载新版本
	 */
	private void downloadNewVersion() {
		// versionInfo must already be set when this runs, because its download_url is handed to
		// whichever app handles ACTION_VIEW.
		LogUtil2.info("UpdateActivity", "start download new version");
		
		// start download
		Uri uri = Uri.parse(versionInfo.download_url);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		
		// The newer version the server reported is taken once its download has been handed off,
		// so the home screen does not prompt for it again.
		if(UpdateNotice.getInstance().hasPendingUpdate()) {
			UpdateNotice.getInstance().reset();
		}
	}
}
