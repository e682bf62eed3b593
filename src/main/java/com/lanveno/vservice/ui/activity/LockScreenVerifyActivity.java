package com.lanveno.vservice.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.common.util.LogUtil;
import com.lanveno.common.util.StringUtil;
import com.lanveno.vservice.R;
import com.lanveno.vservice.ui.widget.LockPatternView;
import com.lanveno.vservice.ui.widget.PatternDisplayMode;
import com.lanveno.vservice.ui.widget.PatternListener;
import com.lanveno.vservice.utils.DisplayUtils;
import com.lanveno.vservice.utils.PatternUtil;

import java.util.List;

/**
 * Pattern check without the keyguard window flags. A match finishes the activity, and a miss only
 * shows the error text, with no vibration.
 */
public class LockScreenVerifyActivity extends BaseFragmentActivity implements
        PatternListener{

    private static final String TAG = LockScreenVerifyActivity.class.getSimpleName();

    private LockPatternView patternView;
    private List savedPattern;

    private TextView statusText;

    @Override
    public void onPatternCellAdded(List pattern){
        LogUtil.verbose(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List pattern){
        LogUtil.verbose(TAG, "onPatternDetected");
        // A wrong pattern leaves the activity open for another try.
        if (PatternUtil.patternEquals(pattern,savedPattern)) {
            patternView.setDisplayMode(PatternDisplayMode.Correct);
            statusText.setText(R.string.vsv_lm_unlock_success);
            finish();
        } else {
            patternView.setDisplayMode(PatternDisplayMode.Wrong);
            statusText.setText(R.string.vsv_lm_unlock_error);
        }
    }

    @Override
    public void onPatternStart(){
        LogUtil.verbose(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared(){
        LogUtil.verbose(TAG, "onPatternCleared");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.vsv_activity_gesture_verify);
        patternView = (LockPatternView)findViewById(R.id.vsv_lm_pattern_margin);
        patternView.setOnPatternListener(this);
        statusText = (TextView)findViewById(R.id.vsv_lm_status_text);

        // With no stored pattern, or one that does not parse, the activity finishes at once after
        // its layout is shown.
        String pattern = DisplayUtils.getPattern();
        if (StringUtil.isEmpty(pattern)) {
            finish();
        } else {
            savedPattern = PatternUtil.stringToPattern(pattern);
            if (savedPattern == null || savedPattern.isEmpty()) {
                finish();
            }
        }
    }
}
