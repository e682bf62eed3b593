/*
 * Sets or changes the unlock pattern. The first pattern drawn is copied and shown in a preview,
 * and a second drawing must match it. On a match the pattern is stored as a PointCodec string,
 * lock method 2 is set if no pattern existed before, and RESULT_OK goes back to the caller. The
 * start, cell and clear callbacks only log.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PointCodec;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.OnPatternListener;
import com.lanveno.vservice.widget.LockPatternView;
import com.lanveno.vservice.widget.LockShowerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格密码设置
 */
public class PattLockSettingActivity extends BaseFragmentActivity implements OnPatternListener {
	private static final String TAG = PattLockSettingActivity.class.getSimpleName();
	
	// UI
	private LockPatternView patternView;// 输入视图
	private LockShowerView patternShower;// 密码Shower
	private TextView tipView;// 提示文字

	// data
	private boolean firstPatternSet = false;
	/**
	 * Raw list with initial capacity 9. It is filled with addAll on the first drawing and compared
	 * with every later drawing.
	 */
	private List firstPattern = new ArrayList(9);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_patt_lock);
		
		// initial patter view
		patternView = (LockPatternView)findViewById(R.id.back_lock_patt_setting);
		patternView.setOnPatternListener(this);
		
		tipView = (TextView)findViewById(R.id.txt_pattlock_tip);
		patternShower = (LockShowerView)findViewById(R.id.back_pattlock_shower);
		
		if(SettingsStore.isLockEnabled()) {
			super.setSubTitleRes(R.string.settings_item_patt_lock_change);
		} else {
			super.setSubTitleRes(R.string.settings_item_patt_lock);
		}
	}
	
	@Override
	public void onPatternDetected(List pattern) {
		LogUtil2.debug(TAG, "onPatternDetected");
		if(firstPatternSet) {
			// After a mismatch firstPatternSet stays true, so the next drawing is compared with
			// the same first pattern and the user does not start over.
			if(!PointCodec.isSameSequence(pattern, firstPattern)) {// 不一致
				patternView.clearPattern();
				this.showProgressById(R.string.settings_patt_not_same);
			} else {// 一致
				if(SettingsStore.isLockEnabled()) {
					this.showProgressById(R.string.settings_patt_lock_changed);
				} else {
					SettingsStore.setLockMethod(2);
					this.showProgressById(R.string.settings_patt_lock_set);
				}
				// The second drawing is encoded here; by isSameSequence it matches the first.
				SettingsStore.setLockPattern(PointCodec.patternToString(pattern));
				this.setResult(RESULT_OK);
				this.finish();
			}
		} else {
			 // 设置第一次输入
			firstPatternSet = true;
			// Clearing before addAll keeps only the latest first pattern.
			firstPattern.clear();
			firstPattern.addAll(pattern);
			patternShower.showPattern(pattern);
			
			tipView.setText(R.string.settings_txt_patt_again);
			this.patternView.clearPattern();
			this.showProgressById(R.string.settings_txt_input_next);
		}
	}

	@Override
	public void onPatternStart() {
		LogUtil2.debug(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCellAdded() {
		LogUtil2.debug(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternCleared() {
		LogUtil2.debug(TAG, "onPatternCleared");
	}
}
