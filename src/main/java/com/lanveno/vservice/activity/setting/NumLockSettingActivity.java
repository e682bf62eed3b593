/*
 * Sets or changes the number lock by asking for the code twice. Only digests from HexDigest.md5
 * are kept: the first entry's digest is held in firstCode, and the second entry must produce the
 * same digest. A match enables the lock if needed, stores the digest under num_lock_pattern,
 * returns RESULT_OK and finishes. A mismatch resets to the first step and asks again.
 */
package com.lanveno.vservice.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.CodeListener;
import com.lanveno.vservice.widget.InputCodeWidget;

/**
 * 锁屏功能 设置 数字密码
 * 
 */
public class NumLockSettingActivity extends BaseFragmentActivity implements CodeListener {

    /**
     * 输入密码
     */
    private InputCodeWidget inputCodeWidget;

    private TextView tipsView;

    /**
     * False means the next code is the first entry, and true means it is the confirmation.
     */
    private boolean firstInputDone = false;

    private String firstCode = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_lock_setting);

        if (SettingsStore.isNumKeyLockEnabled()) {
            setTitleRes(R.string.lock_change_number_lock);
        } else {
            setTitleRes(R.string.lock_set_number_lock);
        }

        inputCodeWidget = (InputCodeWidget)findViewById(R.id.input_code_widget);
        inputCodeWidget.setOnCodeChangeListener(this);
        tipsView = (TextView)findViewById(R.id.tips);
    }


    @Override
    public final void onCodeEntered(String code) {
        if (!firstInputDone) {
            tipsView.setText(R.string.pref_set_num_lock_again);
            firstInputDone = true;
            // Only the digest is kept between the two entries, never the code as typed.
            firstCode = HexDigest.md5(code);
            inputCodeWidget.clearCode();
        } else {
            if (HexDigest.md5(code).equals(firstCode)) {
                if (SettingsStore.isNumKeyLockEnabled()) {
                    showTipRes(R.string.pref_change_num_lock_succ);
                } else {
                    SettingsStore.setNumKeyLockEnabled(true);
                    showTipRes(R.string.pref_set_num_lock_succ);
                }

                // save into prefs
                VAppImpl.getInstance().getPrefs().edit().putString("num_lock_pattern", firstCode).commit();
                // RESULT_OK follows the synchronous commit of the digest, so LockerSettingActivity
                // finds the lock stored when it refreshes for request 2.
                setResult(RESULT_OK);
                finish();
            } else {
                // Unlike the pattern screen, a mismatch here discards the first code and starts
                // over from the first entry.
                firstInputDone = false;
                tipsView.setText(R.string.pref_set_num_lock);
                inputCodeWidget.clearCode();
                showTipRes(R.string.pref_set_num_not_right_with_previous);
            }
        }
    }


    /**
     * Public with a single View parameter, the signature that a layout android:onClick attribute
     * needs.
     */
    public void onCancel(View v) {
        finish();
    }
}
