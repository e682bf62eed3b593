/*
 * Shows the app name and version and lets the user check for and download updates. The state view
 * acts as a single button. Until checkVersionRsp is set, onCreate and each press send a "cv"
 * request handled by CheckVersionCallback, which fills checkVersionRsp when an upgrade exists.
 * After that, a press opens download_url through ACTION_VIEW. performAction treats dialog action 1
 * the same way and dismisses the dialog tagged "default_dlg_tag".
 */
package com.lanveno.vservice.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.channel.protocol.GetPosRequest;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.ActionPerformer;

public class UpdateActivity extends BaseFragmentActivity implements View.OnClickListener, ActionPerformer {

    /**
     * null until a reply with a positive upgrade arrives; this class never clears it, so every
     * later press goes straight to the download.
     */
    MsgBody.CheckVersionRsp checkVersionRsp;

    TextView updateTipsView;
    TextView updateStateView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        setTitleRes(R.string.update_title);

        TextView logoText = (TextView) findViewById(R.id.logo_text);
        logoText.setText(getString(R.string.app_name) + CommonUtils.getVersionName(this));

        updateTipsView = (TextView) findViewById(R.id.updatetips);
        updateStateView = (TextView) findViewById(R.id.update_state);
        updateStateView.setOnClickListener(this);

        checkUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.update_state:
            checkUpdate();
            break;
        default:
            break;
        }
    }

    private void checkUpdate() {
        if (checkVersionRsp != null) {
            startDownload();
        } else {
            // CheckVersionCallback hides this indicator on both success and error.
            showLoading(getString(R.string.check_update_loading), -1);
            VAppImpl.getInstance().getChannelClient()
                    .send("cv", new GetPosRequest(), new CheckVersionCallback(this, this, this));
        }
    }

    @Override
    public final boolean performAction(int action, Bundle data) {
        if (action == 1) {
            startDownload();
        }
        // The dismiss runs for every action, not only 1, so any button closes the dialog.
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("default_dlg_tag");
        if (fragment != null && fragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment)fragment).dismiss();
        }
        return true;
    }

    private void startDownload() {
        LogUtil2.warn("UpdateActivity", "start download new version");
        // Both paths here run only with checkVersionRsp set: checkUpdate tests it, and the
        // action-1 dialog is shown only after CheckVersionCallback stores it.
        Uri uri = Uri.parse(checkVersionRsp.download_url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
