package com.lanveno.vservice.ui.activity.setting;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.channel.ErrorMessages;
import com.lanveno.vservice.channel.ResponseListener;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.utils.CommonUtils;

/**
 * UpdateActivity's answer to "cv", handed from the pool thread to the owner's handler. The loading
 * is hidden on both outcomes. A newer version (upgrade above 0) is kept and shown, with the forced
 * dialog when upgrade is 2; none leaves versionInfo null and puts the latest-version text in the
 * status line; an error shows its message as a tip.
 */
final class CheckVersionCallback implements ResponseListener {

    final UpdateActivity updateActivity;
    final BaseFragmentActivity owner;
    final BaseFragmentActivity activity;

    /** UpdateActivity passes itself for all three: the screen, the handler's owner, the tips. */
    CheckVersionCallback(UpdateActivity updateActivity, BaseFragmentActivity owner, BaseFragmentActivity activity) {
        this.updateActivity = updateActivity;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onResult(String cmd, final Object result) {
        owner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccess((MsgBody.CheckVersionRsp) result);
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        owner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoading();
                activity.showProgressText(CommonUtils.isEmpty(errorMsg) ? ErrorMessages.get(errorCode) : errorMsg);
            }
        });
    }

    void onSuccess(MsgBody.CheckVersionRsp rsp) {
        activity.dismissLoading();
        if (rsp.upgrade > 0) {
            updateActivity.versionInfo = rsp;
            updateActivity.showVersionInfo(rsp);
            // upgrade == 2 means a forced upgrade
            if (rsp.upgrade == 2) {
                updateActivity.showUpdateDialog();
            }
        } else {
            updateActivity.loadingText.setText(R.string.is_last_version);
        }
    }
}
