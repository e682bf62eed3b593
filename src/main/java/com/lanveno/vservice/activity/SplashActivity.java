/*
 * Splash screen that decides where the app starts. On the first launch it saves the launched flag
 * and waits one second through a handler message before moving on. On later launches it moves on
 * at once. Moving on opens CaptureActivity when no account is logged in, otherwise
 * MainFrameActivity, and then finishes the splash.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.qrcode.CaptureActivity;

/**
 * 启动页
 */
public class SplashActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.disableSaveState();
        setContentViewNoTitle(R.layout.activity_splash);

        // 4: 已启动过的标记
        Object obj = VAppImpl.getInstance().getDataModel().get(4);
        if (obj != null && ((Boolean) obj).booleanValue()) {
            // 不是第一次启动
            startNextScreen();
        } else {
            // 第一次启动
            VAppImpl.getInstance().getDataModel().put(4, Boolean.valueOf(true));
            // The message with what 1 arrives at onMessage after 1000 ms. The flag is already
            // saved by then, so a restart during the wait skips the delay.
            getHandler().sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 1:// 延时结束
                startNextScreen();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is not passed on to the superclass handler while the splash is showing.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 判断是否需要登陆，
    private void startNextScreen() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, CaptureActivity.class));
        } else {
            startActivity(new Intent(this, MainFrameActivity.class));
        }
        finish();
    }
}
