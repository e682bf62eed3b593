/*
 * Tracks screen on, screen off and user-present broadcasts. It stores the service's screenState in
 * the data model under key 2 and posts it to the service handler as message 2, and on each
 * screen-off it records into service.stats how many whole seconds the screen was on. The screen-on
 * time lives in screenOnTime and is mirrored in the data model under key 3, starting from
 * construction time.
 */
package com.lanveno.vservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lanveno.vservice.utils.LogUtil2;

final class ScreenStateReceiver extends BroadcastReceiver {
    final VService service;
    /**
     * The constructor replaces -1, so a screen-off always has a start time to measure from.
     */
    private long screenOnTime = -1;

    public ScreenStateReceiver(final VService service) {
        this.service = service;

        screenOnTime = System.currentTimeMillis();
        service.app.getDataModel().put(3, Long.valueOf(screenOnTime));
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        LogUtil2.debug("VService", "onReceive:" + intent.getAction());

        String action = intent.getAction();
        if(action==null){
            LogUtil2.fatal("VService", "action is null!");
            return;
        }

        // 1: screen off, 2: screen on, 3: user present
        int state = 1;
        if(action.equals("android.intent.action.SCREEN_ON")){
            // 开屏
            screenOnTime = System.currentTimeMillis();
            service.app.getDataModel().put(3, Long.valueOf(screenOnTime));

            state = 2;
        } else if(action.equals("android.intent.action.SCREEN_OFF")){
            // 锁屏
            if(screenOnTime!=-1){
                long now = System.currentTimeMillis();
                // Integer division drops the fraction: 2500 ms on gives 2, while 800 ms gives 0
                // and is not recorded.
                long diff = (now-screenOnTime)/1000L;

                if(diff>0){
                    service.stats.recordValue(diff);
                }
            }
        } else if(action.equals("android.intent.action.USER_PRESENT")) {
            state = 3;
        } else {
            LogUtil2.fatal("VService", "donot support this action!");
        }

        // A repeated state stops here, and so does an unknown action, which falls through as state
        // 1, when the screen is already off.
        if(state==service.screenState){
            LogUtil2.warn("VService", "screen state is unchanged!");
            return;
        }

        // USER_PRESENT moves only screen on (2) to 3. When the screen is off, screenState stays 1
        // but is still stored and sent.
        if(state==3){
            if(service.screenState==2){
                service.screenState = 3;
            }
        } else {
            service.screenState = state;
        }
        service.app.getDataModel().put(2, Integer.valueOf(service.screenState));

        // Message what 2 carries the new screenState in arg1.
        Message msgScreen = Message.obtain(service.handler, 2, service.screenState,  0);
        msgScreen.sendToTarget();
    }
}
