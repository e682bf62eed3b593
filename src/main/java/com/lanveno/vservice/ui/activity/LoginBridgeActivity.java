/*
 * Hosts the login screen and hands its work to AirBridgeController, created in onCreate with this
 * activity as both host and LoginBridgeListener. Register and forgot-password clicks go to the
 * controller, and activity results are forwarded to it. Its callbacks end the screen: success
 * returns RESULT_OK, while cancel or the vsv_other_air_btn button returns RESULT_CANCELED; an
 * error only shows text.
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

/**
 * Description : 登录界面
 */
public class LoginBridgeActivity extends BaseFragmentActivity implements
        View.OnClickListener, LoginBridgeListener {

    private AirBridgeController airBridgeController;

    @Override
    public void onLoginSuccess() {
        // The success text is shown and the activity finishes right after.
        showProgressById(R.string.vsv_conn_air_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onLoginError(String errorMsg) {
        // An empty message is replaced by the generic failure string; the screen stays open for
        // another try.
        showProgressText(CommonUtils.isEmpty(errorMsg) ? getString(R.string.vsv_conn_air_fail) : errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the controller sees the results of activities started from this one.
        airBridgeController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.vsv_air_register_account:
            airBridgeController.registerAccount();
            break;
        case R.id.vsv_air_forget_pwd:
            airBridgeController.forgetPassword();
            break;
        case R.id.vsv_other_air_btn:
            onOtherAirClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveStateEnabled(false);
        setContentLayout(R.layout.vsv_activity_air_login);
        findViewById(R.id.vsv_air_register_account).setOnClickListener(this);
        findViewById(R.id.vsv_air_forget_pwd).setOnClickListener(this);
        findViewById(R.id.vsv_other_air_btn).setOnClickListener(this);
        airBridgeController = new AirBridgeController(this, this);
    }

    public void onOtherAirClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

}
