/*
 * Asks the user to redraw the stored lock pattern and closes on success. onCreate loads the
 * pattern from SettingsStore and turns it into a point list with PointCodec.encode, finishing at
 * once if none is stored. onPatternDetected compares each drawn pattern with that list, finishing
 * on a match and showing the error text otherwise.
 */
package com.lanveno.vservice.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PointCodec;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.AnswerState;
import com.lanveno.vservice.widget.OnPatternListener;
import com.lanveno.vservice.widget.LockPatternView;

import java.util.List;

public class LockScreenVerifyActivity extends BaseFragmentActivity implements
        OnPatternListener{

    private static final String TAG = LockScreenVerifyActivity.class.getSimpleName();

    private LockPatternView patternView;
    private List savedPattern;

    private TextView statusText;

    @Override
    public void onPatternCellAdded(){
        LogUtil2.verbose(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List pattern){
        LogUtil2.verbose(TAG, "onPatternDetected");
        if (PointCodec.isSameSequence(pattern,savedPattern)) {
            patternView.setDisplayMode(AnswerState.Correct);
            statusText.setText(R.string.vsv_lm_unlock_success);
            // No result is set, so a caller started for a result receives RESULT_CANCELED both
            // when the pattern matched and when nothing was stored.
            finish();
        } else {
            patternView.setDisplayMode(AnswerState.Wrong);
            // A mismatch leaves the activity open for another attempt.
            statusText.setText(R.string.vsv_lm_unlock_error);
        }
    }

    @Override
    public void onPatternStart(){
        LogUtil2.verbose(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared(){
        LogUtil2.verbose(TAG, "onPatternCleared");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.vsv_activity_gesture_verify);
        patternView = (LockPatternView)findViewById(R.id.vsv_lm_pattern_margin);
        patternView.setOnPatternListener(this);
        statusText = (TextView)findViewById(R.id.vsv_lm_status_text);

        String pattern = SettingsStore.getLockPattern();
        // An empty stored string and an empty decoded list both close the activity straight away.
        if (CommonUtils.isEmpty(pattern)) {
            finish();
        } else {
            savedPattern = PointCodec.encode(pattern);
            if (savedPattern == null || savedPattern.isEmpty()) {
                finish();
            }
        }
    }
}
