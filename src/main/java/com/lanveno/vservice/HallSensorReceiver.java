/*
 * Turns hall-sensor cover broadcasts into the service's screenMode, 0 for a closed cover and 1 for
 * an open one. The action picks the mode, and an int extra named state, when it is 0 or 1,
 * overrides it. Only a real change updates screenMode and calls checkScreenMode(true, needWake),
 * and ScreenWaker turns the screen on when the cover opens while the screen is off.
 */
package com.lanveno.vservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveno.vservice.activity.ScreenWaker;
import com.lanveno.vservice.utils.LogUtil2;

final class HallSensorReceiver extends BroadcastReceiver {
    final VService service;

    HallSensorReceiver(final VService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        LogUtil2.debug("VService", "onReceive:" + intent.getAction());

        // Starts from the current mode, so an unknown action with no state extra leaves screenMode
        // as it was and nothing further happens.
        int newDistanceState = service.screenMode;
        if(intent.getAction().equals("com.android.service.hallobserver.lock")){
            // 合上盖子, 锁屏
            newDistanceState = 0;
        } else if(intent.getAction().equals("com.android.service.hallobserver.unlock")){
            // 打开盖子, 显示锁屏
            newDistanceState = 1;
        } else if(intent.getAction().equals("com.android.service.hallobserver.lock_without_window")){
            newDistanceState = 0;
        } else {
            LogUtil2.debug("VService", "unknown action:" + intent.getAction());
        }

        // an explicit "state" extra overrides the action
        int state = intent.getIntExtra("state", -1);
        // -1 means the extra is absent; values other than 0 and 1 are ignored too, so the action's
        // choice stands.
        if(state != -1){
            if(state == 0){
                newDistanceState = 0;
            } else if(state == 1){
                newDistanceState = 1;
            }
        }

        if(service.screenMode!=newDistanceState){
            LogUtil2.debug("VService", "mDistanceState changed to:" + newDistanceState);
            service.screenMode = newDistanceState;

            // Wake only when the lid opens while the screen is off; screenState 1 means screen off.
            boolean needWake = (service.screenState==1 && service.screenMode==1);
            service.checkScreenMode(true, needWake);

            if (needWake) {
                // 开屏
                ScreenWaker.turnOnScreen(service.getApplicationContext());
            }
        }
    }
}
