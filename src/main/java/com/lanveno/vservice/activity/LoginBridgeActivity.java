/*
 * Lets the user sign in through QQ or Weibo and reports the outcome to the caller as an activity
 * result. Success gives RESULT_OK; cancelling the login or tapping the empty area around the
 * buttons gives RESULT_CANCELED. ThirdPartyLogin does the work and calls back through the
 * LoginWidgetCallbacks methods, and it needs this activity's results forwarded to it.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;

public class LoginBridgeActivity extends BaseFragmentActivity implements
		View.OnClickListener, LoginWidgetCallbacks {
	private static final String TAG = LoginBridgeActivity.class.getSimpleName();

	private ThirdPartyLogin loginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.disableSaveState();

		setContentViewNoTitle(R.layout.activity_login_bridge);

		findViewById(R.id.login_with_qq).setOnClickListener(this);
		findViewById(R.id.login_with_weibo).setOnClickListener(this);

		findViewById(R.id.empty_panel).setOnClickListener(this);

		loginHelper = new ThirdPartyLogin(this, this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_with_qq:
			loginHelper.loginQq();
			break;

		case R.id.login_with_weibo:
			loginHelper.loginWeibo();
			break;

		case R.id.empty_panel:
			onOtherAirClick(v);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Third-party sign-in returns through this result, so the helper must see it to complete
		// the login.
		loginHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onOtherAirClick(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public final void onLoginSucceeded() {
		showTipRes(R.string.login_succ);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void showMessage(String message) {
		// Falls back to the generic failure text when the helper passes an empty message.
		if (CommonUtils.isEmpty(message)) {
			message = getString(R.string.login_fail);
		}
		showTipDialog(message);
	}

	@Override
	public final void onLoginCancelled() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
