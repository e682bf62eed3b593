/*
 * Sets or changes the numeric code by having the user type it twice. Only the MD5 digest of the
 * first entry is kept between the two entries. A match stores that digest and returns RESULT_OK to
 * the caller; a mismatch restarts from the first entry.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.ui.widget.InputCodeWidget;
import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.CodeListener;

/**
 * 通知消息数字锁
 */
public class NumLockSettingActivity extends BaseFragmentActivity implements CodeListener {

	private InputCodeWidget inputWidget;// 输入域
	private TextView tipText;// 提示文字
	
	private boolean firstInputDone = false;// 是否已经输入一次
	private String firstCode = null;

	@Override
	public void onCodeEntered(String code) {
		// set tips
		if(!firstInputDone) {
			tipText.setText(R.string.settings_txt_num_again);
			firstInputDone = true;
			firstCode = HexDigest.md5(code);
			inputWidget.clearCode();
		} else {
			// On a match the method becomes 3 only when no number lock existed yet. When changing
			// an existing code, only the stored digest is replaced.
			if(HexDigest.md5(code).equals(firstCode)) {
				if(SettingsStore.isNumKeyLockEnabled()) {
					this.showProgressById(R.string.settings_num_lock_changed);
				} else {
					SettingsStore.setLockMethod(3);
					this.showProgressById(R.string.settings_num_lock_set);
				}
				SettingsStore.setNumLockPattern(firstCode);
				this.setResult(RESULT_OK);
				this.finish();
			} else {
				// Both entries must be typed again after a mismatch, because firstInputDone goes
				// back to false.
				firstInputDone = false;
				tipText.setText(R.string.settings_txt_input_tips);
				inputWidget.clearCode();
				this.showProgressById(R.string.settings_num_not_same);
			}
		}
	}
	
	/**
	 * Finishes without calling setResult, so the caller gets RESULT_CANCELED and nothing is
	 * stored.
	 */
	public void onCancel(View view) {
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_numlock);
		if(SettingsStore.isNumKeyLockEnabled()) {
			super.setSubTitleRes(R.string.settings_item_num_lock_change);
		} else {
			super.setSubTitleRes(R.string.settings_item_num_lock);
		}
		inputWidget = (InputCodeWidget)findViewById(R.id.back_lock_num_setting);
		inputWidget.setOnEventListener(this);
		
		tipText = (TextView)findViewById(R.id.txt_pattlock_tip);
	}
}
