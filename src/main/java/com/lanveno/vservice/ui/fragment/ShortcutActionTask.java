package com.lanveno.vservice.ui.fragment;

import android.os.Handler;

import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.executor.ResultTask;
import com.lanveno.vservice.model.StatsManager;
import com.lanveno.vservice.utils.CommonUtils;

/**
 * A shortcut action of the screen-switch page: 1 saves a picture of the report card, 2 clears
 * today's stats, 3 clears all of them. Then the progress closes and, when the action worked, the
 * given text shows.
 */
final class ShortcutActionTask extends ResultTask {
    private final ScreenSwitchFragment fragment;
    private final int actionId;
    private final String content;

    ShortcutActionTask(ScreenSwitchFragment fragment, Handler handler, int actionId, String content) {
        super(handler);
        this.fragment = fragment;
        this.actionId = actionId;
        this.content = content;
    }

    @Override
    protected Object compute() {
        StatsManager stats = VAppImpl.getInstance().getStatsManager();
        switch (actionId) {
        case 1:
            return fragment.captureScreenshot() != null;
        case 2:
            stats.clearToday();
            break;
        case 3:
            stats.clear();
            break;
        default:
            return false;
        }
        // as after any clear, the open screen time counts from now
        VAppImpl.getInstance().getDataModel().put(3, Long.valueOf(System.currentTimeMillis()));
        return true;
    }

    @Override
    protected void onResult(Object result) {
        fragment.dismissLoading();
        if (actionId != 1) {
            fragment.refreshStatus();
            fragment.refreshUptime();
        }
        if ((Boolean) result) {
            CommonUtils.showToast(VAppImpl.getInstance().getContext(), content);
        }
    }
}
