/*
 * Screen shown after verification that offers two third-party login buttons and a button to
 * continue. Clicks on the login buttons go to a ThirdPartyLogin helper, which reports back through
 * the LoginWidgetCallbacks methods here. Results that come back to onActivityResult are passed to
 * the same helper. A successful login and the continue button both open NewFeaturesActivity and
 * finish this screen. A cancelled login only logs a warning and leaves the user on this screen.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;

public class VerifySuccActivity extends BaseFragmentActivity implements View.OnClickListener, LoginWidgetCallbacks {

    private ThirdPartyLogin loginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.disableSaveState();
        setContentViewNoTitle(R.layout.activity_verify_succ);

        findViewById(R.id.login_with_qq).setOnClickListener(this);
        findViewById(R.id.login_with_weibo).setOnClickListener(this);

        findViewById(R.id.btn_goto_main).setOnClickListener(this);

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
            case R.id.btn_goto_main:
                goToMain();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the helper, whatever its request code, after the superclass
        // has handled it.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void goToMain() {
        startActivity(new Intent(this, NewFeaturesActivity.class));
        finish();
    }

    @Override
    public final void onLoginSucceeded() {
        // The tip is shown first, and goToMain then starts the next screen and finishes this one.
        showTipRes(R.string.login_succ);
        goToMain();
    }

    @Override
    public final void showMessage(String msg) {
        // An empty or null message from the helper is replaced by the generic login-failure text,
        // so the dialog never appears blank.
        if (CommonUtils.isEmpty(msg)) {
            msg = getString(R.string.login_fail);
        }
        showTipDialog(msg);
    }

    @Override
    public final void onLoginCancelled() {
        LogUtil2.warn(VerifySuccActivity.class.getSimpleName(), "long cancel");
    }
}
