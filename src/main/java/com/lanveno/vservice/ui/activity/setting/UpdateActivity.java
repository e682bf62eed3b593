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

import com.lanveno.common.channel.protocol.CheckVersionReq;
import com.lanveno.common.channel.protocol.MsgBody$CheckVersionRsp;
import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.common.ui.dialog.BaseDialogFragment;
import com.lanveno.common.ui.dialog.DialogBuilder;
import com.lanveno.common.ui.dialog.DialogCallback;
import com.lanveno.common.util.LogUtil;
import com.lanveno.vservice.R;
import com.lanveno.vservice.download.DownloadManager2;

/**
 * Asks the server for the current version. The update button stays hidden until a response is
 * shown.
 */
public class UpdateActivity extends BaseFragmentActivity implements View.OnClickListener, DialogCallback {
	
	// data
	MsgBody$CheckVersionRsp versionInfo;

	// ui
	private Button updateButton;// 更新按钮
	private TextView loadingText;// 正在获取版本信息
	private TextView tipsText;// 版本提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_update);
		super.setSubTitleRes(R.string.settings_item_about_update);
		
		updateButton = (Button)findViewById(R.id.btn_ok);// 升级
		updateButton.setOnClickListener(this);
		// Hidden until showVersionInfo runs, so a tap comes only after versionInfo can be set from
		// a response.
		updateButton.setVisibility(View.GONE);
		
		loadingText = (TextView)findViewById(R.id.txt_update_tips);
		loadingText.setVisibility(View.VISIBLE);
		tipsText = (TextView)findViewById(R.id.txt_update_info);
		
		postTitleUpdate();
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
	private void postTitleUpdate() {
		showDefaultMessage(getString(R.string.loading_msg_check_version));
		// Sends a "cv" request; this activity is handed to CheckVersionCallback three times.
		getAppContext().getChannel().send("cv", new CheckVersionReq(), new CheckVersionCallback(this, this, this));
	}

	/**
	 * 显示更新信息
	 */
	private void showVersionInfo(MsgBody$CheckVersionRsp rsp) {
		updateButton.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		
		// versiontips is parsed as HTML, so tags in it render as formatting rather than text.
		Spanned spanned = Html.fromHtml(rsp.versiontips);
		tipsText.setText(spanned);
	}
	
	/**
	 * 显示强制更新对话框
	 */
	final void showUpdateDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(getString(R.string.settings_upgrade_message2));
		// Not cancelable, and OK is the only button, returning 1.
		builder.setDefaultResult(-1);
		builder.setCancelable(false);
			
		// 按钮
		builder.addButton(getString(R.string.dlg_ok), 1);
			
		// 创建
		BaseDialogFragment dlg = builder.build();
			
		// 显示
		dlg.show(getSupportFragmentManager(), "default_dlg_tag");		
	}

	@Override
	public boolean onDialogResult(int ret, Bundle args) {
		// Only 1 from the OK button starts the download; any other result just closes the dialog.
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
		LogUtil.info("UpdateActivity", "start download new version");
		
		// start download
		Uri uri = Uri.parse(versionInfo.download_url);
		// ACTION_VIEW hands the URL to whichever app handles it.
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		
		// Any running DownloadManager2 job is stopped after the URL has been handed off.
		if(DownloadManager2.getInstance().isRunning()) {
			DownloadManager2.getInstance().stop();
		}
	}
}
