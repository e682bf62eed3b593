/*
 * A success screen with three buttons: share and send are passed to an AirBridgeController, and
 * home leaves the screen. onCreate builds the controller with this activity as both its host and
 * its LoginBridgeListener. The controller reports back through the listener callbacks: on success
 * the screen shows a congratulation and goes home, on error it shows the message, and on cancel it
 * only logs. Activity results are passed on to the controller so it can finish flows it started.
 */
package com.lanveno.vservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.ui.widget.AirBridgeController;
import com.lanveno.vservice.ui.widget.LoginBridgeListener;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;

public class VerifySuccActivity extends BaseFragmentActivity implements View.OnClickListener,
		LoginBridgeListener {
	private AirBridgeController airBridgeController;
	/**
	 * Starting home and then finishing keeps this screen out of the back stack.
	 */
	private void exitToHome() {
		appContext.startHome(this);
		finish();
	}
	/**
	 * Called by the controller when a share or send went through. Shows the congratulation
	 * message, then leaves for home.
	 */
	@Override
	public void onLoginSuccess() {
		showProgressById(R.string.share_success_congratualtion);
		// back to home
		exitToHome();
	}
	@Override
	public void onLoginCancel() {
		LogUtil2.info("VerifySuccActivity", "long cancel");
	}
	@Override
	public void onLoginError(String errMsg) {
		// An empty error message is replaced by the generic error_code_31000 string.
		showProgressText(CommonUtils.isEmpty(errMsg)?getString(R.string.error_code_31000):errMsg);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// airBridgeController is created in onCreate, which runs before any result can arrive, so it
		// is not null here.
		airBridgeController.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		// Clicks on views other than the three registered buttons are ignored.
		switch (v.getId()) {
		case R.id.iv_verify_share:
			airBridgeController.share();
			break;
		case R.id.iv_verify_send:
			airBridgeController.send();
			break;
        case R.id.btn_home:
            exitToHome();
            break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveStateEnabled(false);
		setContentLayout(R.layout.activity_success);
		findViewById(R.id.iv_verify_share).setOnClickListener(this);
		findViewById(R.id.iv_verify_send).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
		// The controller is built in onCreate, and clicks can only arrive after onCreate returns,
		// so onClick never sees it unset.
		airBridgeController = new AirBridgeController(this, this);
	}
}
