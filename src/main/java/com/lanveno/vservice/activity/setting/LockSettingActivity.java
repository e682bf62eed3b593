/*
 * Sets or changes the gesture lock by asking for the same pattern twice. The first detected
 * pattern is copied into firstPattern, shown in the preview view and cleared from the drawing
 * view. The second must match it by PointCodec.isSameSequence; if it does not, the drawing is
 * cleared and a mismatch tip shown while the first pattern is kept. On a match the lock is enabled
 * if needed, the pattern is stored under lock_pattern in the app preferences, and the screen
 * returns RESULT_OK and finishes.
 */
package com.lanveno.vservice.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PointCodec;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.OnPatternListener;
import com.lanveno.vservice.widget.LockPatternView;
import com.lanveno.vservice.widget.LockShowerView;
import com.lanveno.vservice.widget.PatternCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏功能 设置 手势密码
 *
 */
public class LockSettingActivity extends BaseFragmentActivity implements OnPatternListener {

    private static final String TAG = LockSettingActivity.class.getSimpleName();


    /**
     * 手势密码
     */
    private LockPatternView lockPatternView;

    private TextView tipsView;

    private LockShowerView lockShowerView;

    /**
     * Switches onPatternDetected from the capture step to the confirm step. It is never reset, so
     * after a mismatch every retry is checked against the same first pattern.
     */
    private boolean firstPatternDrawn = false;

    /**
     * This screen's own copy of the first pattern's cells; capacity 9 fits a three-by-three grid.
     */
    private List firstPattern = new ArrayList(9);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_lock_setting);

        lockPatternView = (LockPatternView)findViewById(R.id.create_lockview);
        lockPatternView.setOnPatternListener(this);

        tipsView = (TextView)findViewById(R.id.tips);

        lockShowerView = (LockShowerView)findViewById(R.id.lock_shower);

        // The title reads change when a pattern lock is already on, and set otherwise.
        if (SettingsStore.isLockEnabled()) {
            setTitleRes(R.string.timer_changelock);
        } else {
            setTitleRes(R.string.timer_setlock);
        }
    }


    @Override
    public final void onPatternStart() {
        /**
         * 绘制模式开始时调用。
         */
        LogUtil2.debug(TAG, "onPatternStart");
    }


    @Override
    public final void onPatternCleared() {
        /**
         *
         * 当模式被清除后调用。
         */
        LogUtil2.debug(TAG, "onPatternCleared");
    }


    @Override
    public final void onPatternCellAdded() {
        /**
         * 当一个新的单元格添加到模式时调用。
         */
        LogUtil2.debug(TAG, "onPatternCellAdded");
    }


    @Override
    public final void onPatternDetected(List data) {
        LogUtil2.debug(TAG, "onPatternDetected");

        if (firstPatternDrawn) {
            if (!PointCodec.isSameSequence(data, firstPattern)) {
                lockPatternView.clearPattern();
                showTipRes(R.string.lock_is_not_right_with_previous);
            } else {
                // Only a first-time set turns the enabled flag on; a change leaves the flag as it
                // is.
                if (SettingsStore.isLockEnabled()) {
                    showTipRes(R.string.lock_change_succ);
                } else {
                    SettingsStore.setLockEnabled(true);
                    showTipRes(R.string.lock_set_succ);
                }

                // SharedPref, 每个单元格编码为 行 * 3 + 列
                String patternData;
                if (data == null) {
                    patternData = "";
                } else {
                    int size = data.size();
                    byte[] bytes = new byte[size];
                    for (int i = 0; i < size; i++) {
                        PatternCell cell = (PatternCell)data.get(i);
                        // Each cell becomes one byte equal to row times 3 plus column. For
                        // example, the cell at row 2, column 1 is stored as 7, so a pattern of n
                        // cells gives an n-byte string.
                        int rowOffset = cell.getRow() * 3;
                        bytes[i] = (byte)(cell.getColumn() + rowOffset);
                    }
                    patternData = new String(bytes);
                }
                // commit writes synchronously, so the pattern is stored before the result is set
                // and the screen closes.
                VAppImpl.getInstance().getPrefs().edit().putString("lock_pattern", patternData).commit();
                // LockerSettingActivity treats RESULT_OK for request 1 as a newly saved pattern.
                setResult(RESULT_OK);
                finish();
            }
        } else {
            firstPatternDrawn = true;
            firstPattern.clear();
            firstPattern.addAll(data);
            // The preview keeps showing the first pattern while the drawing view is cleared for
            // the confirming draw.
            lockShowerView.showPattern(data);
            tipsView.setText(R.string.confirm_lock);
            lockPatternView.clearPattern();
            showTipRes(R.string.draw_again);
        }
    }
}
