/*
 * Verifies a drawn unlock pattern against the one kept in settings. onCreate loads and decodes the
 * stored pattern, and closes at once when there is none. The pattern view then reports gestures
 * through the listener methods, and only onPatternDetected acts on them by comparing the drawn
 * cells with the saved ones.
 */
package com.lanveno.vservice.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PointCodec;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.AnswerState;
import com.lanveno.vservice.widget.OnPatternListener;
import com.lanveno.vservice.widget.LockPatternView;

import java.util.List;

public class LockScreenVerifyActivity extends BaseFragmentActivity implements OnPatternListener{
	private static final String TAG = LockScreenVerifyActivity.class.getSimpleName();

	/**
	 * Decoded stored pattern, set once in onCreate and compared with every detected gesture.
	 */
	private List savedPattern;
	private LockPatternView lockPatternView;
	private TextView tipsText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewNoTitle(R.layout.activity_lockscreen_verify);

		lockPatternView = (LockPatternView) findViewById(R.id.verify_lockview);
		lockPatternView.setOnPatternListener(this);
		
		tipsText = (TextView) findViewById(R.id.tips);
		
		// initial patterns
		String encoded = SettingsStore.getLockPattern();
		// With no stored pattern there is nothing to verify, so the activity closes instead of
		// waiting for input.
		if (CommonUtils.isEmpty(encoded)) {
			finish();
		} else {
			savedPattern = PointCodec.encode(encoded);
			if (savedPattern == null || savedPattern.isEmpty()) {
				finish();
			}
		}
	}

	@Override
	public final void onPatternStart() {
		LogUtil2.debug(TAG, "onPatternStart");
	}

	@Override
	public final void onPatternCleared() {
		LogUtil2.debug(TAG, "onPatternCleared");
	}

	@Override
	public final void onPatternCellAdded() {
		LogUtil2.debug(TAG, "onPatternCellAdded");
	}

	@Override
	public final void onPatternDetected(List data) {
		LogUtil2.debug(TAG, "onPatternDetected");
		// A match marks the view correct and closes the screen; a mismatch leaves it open in the
		// wrong state with its tip, so the user can draw again.
		if (PointCodec.isSameSequence(data, savedPattern)) {
			// show correct answer
			lockPatternView.setDisplayMode(AnswerState.Correct);
			tipsText.setText(R.string.unlock_correct_pattern);
			finish();
		} else {
			lockPatternView.setDisplayMode(AnswerState.Wrong);
			tipsText.setText(R.string.unlock_wrong_pattern);
		}
	}
}
