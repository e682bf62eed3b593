/*
 * Collects feedback text and a reply email, checks both, and sends them as an "advice" request
 * over the app's channel client. It shows a loading message and passes an AdviceCallback for the
 * reply. Two contact rows hand the phone number shown in the row to the dialer and the address
 * shown in the row to a mail app. The submit action is the base activity's right-hand title
 * action, registered with setRightAction, and it routes to the same onClick as the rows.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.ui.widget.SettingItem;
import com.lanveno.vservice.utils.CommonUtils;

public class AdviceActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private EditText 			adviceInput;	// 建议输入框 
	private EditText			emailInput;		// 邮箱输入框	
	private SettingItem 		phoneItem;		// 电话
	private SettingItem 		emailItem;		// 邮箱

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_advice);
		super.setSubTitleRes(R.string.settings_title_advice);
		super.setRightAction(R.string.settings_txt_submit, this);
		
		phoneItem = (SettingItem)findViewById(R.id.btn_phone);
		emailItem = (SettingItem)findViewById(R.id.btn_email);
		phoneItem.setOnClickListener(this);
		emailItem.setOnClickListener(this);
		
		adviceInput = (EditText)findViewById(R.id.txt_edit_suggestion);
		emailInput = (EditText)findViewById(R.id.txt_edit_email);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_base_action_right:// 提交意见
			submitAdvice();
			break;
		case R.id.btn_phone:// 电话
			dialPhone();
			break;
		case R.id.btn_email:// 邮箱
			sendEmail();
			break;
		}
	}
	
	/**
	 * 提交意见
	 */
	private void submitAdvice() {
		String advice = adviceInput.getText().toString().trim();
		String email = null;
		
		// Checks run in order and stop at the first failure: empty advice, then empty email, then
		// a malformed email. email is read only inside the second test, so a blank advice with a
		// valid email shows only the blank-advice tip.
		if(CommonUtils.isEmpty(advice)) {// 意见为空
			this.showProgressById(R.string.settings_tips_adivce_blank);
		} else if(CommonUtils.isEmpty(email = emailInput.getText().toString().trim())) {// 邮箱为空
			this.showProgressById(R.string.settings_tips_email_blank);
		} else if(!CommonUtils.isValidEmail(email)) {// 邮箱格式不对
			this.showProgressById(R.string.settings_tips_email_error);
		} else {
			MsgBody.AdviceReq req = new MsgBody.AdviceReq();
			req.advice = advice;
			req.email = email;
			
			this.showLoading(getString(R.string.settings_tips_sending_adivce), true);
			getAppContext().getChannelClient().send("advice", req, new AdviceCallback(this, getHandler(), this));
		}
	}
	
	/**
	 * 拨打电话
	 */
	private void dialPhone() {
		// ACTION_DIAL only puts the number shown in the row's content view into the dialer, and
		// the call is not placed until the user confirms.
		Uri uri = Uri.parse("tel:" + phoneItem.contentView.getText());
		startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}
	
	/**
	 * 发送邮件
	 */
	private void sendEmail() {
		Uri uri = Uri.parse("mailto:" + emailItem.contentView.getText());
        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
	}

}
