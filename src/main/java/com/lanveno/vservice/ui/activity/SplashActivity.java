/*
 * Shows a splash layout once for each lifetime of the app data model, then sends the user to the
 * QR scanner when not logged in, or else to the guide or the home screen. On the first creation,
 * onCreate sets flag key 4 in the data model and posts message 1 with a 1000 ms delay. onMessage
 * receives that message and calls startNextScreen. Later creations find the flag set and move on
 * without the delay, and the back key is held back while the splash shows.
 */
package com.lanveno.vservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.lanveno.common.qrcode.QrCodeScannerActivity;
import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;

public class SplashActivity extends BaseFragmentActivity{
    private void startNextScreen(){
        // A session that is not logged in goes to the scanner; a logged-in session goes to the
        // guide when appContext asks for it, and to home otherwise.
        if(!appContext.getSession().isLoggedIn()){
            startActivity(new Intent(this,QrCodeScannerActivity.class));
        }
        else{
            if(appContext.shouldStartGuide()){
                appContext.startGuide(this);
            }
            else {
                appContext.startHome(this);
            }
        }
        // Finishing removes the splash from the back stack, so leaving the next screen does not
        // return to it.
        finish();
    }
    @Override
    public void onMessage(Message msg) {
        // message 1: splash timeout
        switch(msg.what){
        case 1:
            startNextScreen();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSaveStateEnabled(false);
        setContentLayout(R.layout.activity_splash);
        // cache key 4 marks that the splash was already shown
        Object isSplashed = getAppContext().getDataModel().get(4);
        // The stored value is cast to Boolean; null means the splash has not been shown yet in
        // this data model.
        if((null != isSplashed) && ((Boolean)isSplashed)){
            startNextScreen();
        }
        else{
            getAppContext().getDataModel().put(4, true);
            // After 1000 ms, message 1 reaches onMessage, which moves on to the next screen.
            getHandler().sendEmptyMessageDelayed(1, 1000);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            // Returning false without calling super.onKeyDown keeps the base back handling from
            // running while the splash is shown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
