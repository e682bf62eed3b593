/*
 * Handles the reply to the "cv" version-check request that UpdateActivity sends. On success it
 * hides the loading indicator. When upgrade is positive, it stores the reply on the
 * UpdateActivity, shows the HTML update tips and turns the state view into a download button. For
 * upgrade 2 it also shows a dialog the user cannot cancel; otherwise it shows a "latest version"
 * tip. Errors hide the indicator and then go to the base handler.
 */
package com.lanveno.vservice.activity.setting;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.lanveno.vservice.R;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.channel.ResponseHandler;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;

final class CheckVersionCallback extends ResponseHandler {

    final UpdateActivity updateActivity;
    final BaseFragmentActivity activity;

    /**
     * ownerActivity goes only to the base handler, while activity is used for the loading
     * indicator and tips; UpdateActivity passes itself for all three.
     */
    CheckVersionCallback(UpdateActivity updateActivity, BaseFragmentActivity ownerActivity, BaseFragmentActivity baseFragmentActivity) {
        super(ownerActivity);
        this.updateActivity = updateActivity;
        activity =baseFragmentActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        MsgBody.CheckVersionRsp checkVersionRsp = (MsgBody.CheckVersionRsp) obj;
        activity.hideLoading();
        if (checkVersionRsp.upgrade > 0) {
            // Once this is set, the next checkUpdate call starts the download instead of querying
            // again.
            updateActivity.checkVersionRsp = checkVersionRsp;

            Spanned tips = Html.fromHtml(checkVersionRsp.versiontips);
            updateActivity.updateTipsView.setText(tips);

            updateActivity.updateStateView.setText(updateActivity.getString(R.string.update_download));
            Drawable drawable = updateActivity.getResources().getDrawable(R.drawable.ico_update_download);
            // setCompoundDrawables draws with the drawable's current bounds, so they must be set
            // here or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            updateActivity.updateStateView.setCompoundDrawables(null, drawable, null, null);

            // upgrade == 2 means a forced upgrade
            if (checkVersionRsp.upgrade == 2) {
                LogUtil2.fatal("UpdateActivity", "force upgrade");
                AlertDialogBuilder builder = new AlertDialogBuilder();
                builder.setMessage(updateActivity.getString(R.string.force_upgrade_tips));
                builder.setNegativeId(-1);
                builder.setNotCancelable();

                AlertDialogFragment dlg = AlertDialogFragment.newInstance(
                        builder.setPositive(updateActivity.getString(R.string.ok), 1));
                // performAction finds the dialog by this same tag in order to dismiss it.
                dlg.show(updateActivity.getSupportFragmentManager(), "default_dlg_tag");
            }
        } else {
            // Reached when upgrade is zero or negative.
            activity.showTipRes(R.string.is_last_version);
        }
    }

    @Override
    public final void handleError(int errCode, String errMsg) {
        // Hidden before delegating so the indicator clears whatever the base handler does.
        activity.hideLoading();
        super.handleError(errCode, errMsg);
    }
}
