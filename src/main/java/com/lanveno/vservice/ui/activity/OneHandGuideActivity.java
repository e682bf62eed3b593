/*
 * Builds the one-hand mode guide on top of BaseGuideActivity. In initGuidePages it chooses the
 * icons, texts and page actions from the platform, the device code and the screen size. The page
 * actions are Runnables created with this activity. The enable methods call into DeviceUtils and,
 * when that call throws, move on with nextPage(), so a failing device setting advances the guide
 * rather than halting it. startGuideDelayed starts MonitorManager when it is not yet running and
 * posts GuideStartAction after one second.
 */
package com.lanveno.vservice.ui.activity;

import com.lanveno.vservice.R;
import com.lanveno.vservice.monitor.MonitorManager;
import com.lanveno.vservice.utils.DeviceUtils;

public class OneHandGuideActivity extends BaseGuideActivity {
	/**
	 * Each action is created once, and the same instance is reused by every page layout below.
	 */
	private Runnable oneHandModeAction = new OneHandModeAction(this);
	private Runnable monitorStartAction = new MonitorStartAction(this);
	private Runnable oneHandGestureAction = new OneHandGestureAction(this);
	private Runnable oneHandHintAction = new OneHandHintAction(this);
	private Runnable guideFinishAction = new GuideFinishAction(this);
	
	/**
	 * iconResIds, textResIds and actions are parallel arrays, one page per index, so they must
	 * keep equal lengths. Platform 1 with a large screen gets four pages; otherwise it gets three,
	 * leaving out the step3 icon and text and oneHandHintAction. Platform 2 only sets pages for device
	 * codes 201 and 204. Any other platform or device assigns nothing here.
	 */
	@Override
	protected void initGuidePages() {
		int platform = DeviceUtils.getPlatform();
		int deviceId = DeviceUtils.getDeviceCode();
		
		if (1 == platform) {
			if (DeviceUtils.isLargeScreen()) {
				iconResIds = new int[] { R.drawable.ic_guide_step1_sm, 
						R.drawable.ic_guide_step2_sm, 
						R.drawable.ic_guide_step3_sm,
						R.drawable.ic_guide_step4_sm
				};
				textResIds = new int[] { R.string.guide_confirm,
						R.string.guide_text_step1,
						R.string.guide_text_step2,
						R.string.guide_text_step3
				};
				actions = new Runnable[] { monitorStartAction, oneHandGestureAction, oneHandHintAction, guideFinishAction };
			} else {
				iconResIds = new int[] { R.drawable.ic_guide_step1_sm,
						R.drawable.ic_guide_step2_sm,
						R.drawable.ic_guide_step4_sm
				};
				textResIds = new int[] { R.string.guide_confirm,
						R.string.guide_text_step1,
						R.string.guide_text_step3
				};
				actions = new Runnable[] { monitorStartAction, oneHandGestureAction, guideFinishAction };
			}
		} else if (2 == platform) {
			if (201 == deviceId) {
				iconResIds = new int[] { R.drawable.ic_guide_step1_a360, R.drawable.ic_guide_step2_a360, R.drawable.ic_guide_step3_a360 };
				textResIds = new int[] { R.string.guide_text_step2, R.string.guide_text_step2, R.string.guide_text_step3 };
				actions = new Runnable[] { oneHandModeAction, oneHandHintAction, guideFinishAction };
			} else if (204 == deviceId) {
				iconResIds = new int[] { R.drawable.ic_guide_step1_s60, R.drawable.ic_guide_step2_s60, R.drawable.ic_guide_step3_s60 };
				textResIds = new int[] { R.string.guide_text_step2, R.string.guide_text_step2, R.string.guide_text_step3 };
				actions = new Runnable[] { oneHandModeAction, oneHandHintAction, guideFinishAction };
			}
		}
	}
	
	final void onGuideSkipped() {
		nextPage();
	}
	
	final void enableOneHandMode() {
		try {
			DeviceUtils.setOneHandMode(getApplicationContext());
		} catch (Exception e) {
			nextPage();
		}
	}
	
	final void startGuideDelayed() {
		MonitorManager monitor = MonitorManager.getInstance();
		// The isStarted check keeps an already running monitor from being started again.
		if (!monitor.isStarted()) {
			monitor.start();
		}
		// GuideStartAction runs on the activity's handler 1000 ms later.
		getHandler().postDelayed(new GuideStartAction(this), 1000);
	}
	
	final void enableOneHandGesture() {
		try {
			DeviceUtils.setGestureMode(getApplicationContext());
		} catch (Exception e) {
			nextPage();
		}
	}
	
	final void enableOneHandHint() {
		try {
			// Makes the same DeviceUtils call as enableOneHandMode, with the same fallback to
			// nextPage() on failure.
			DeviceUtils.setOneHandMode(getApplicationContext());
		} catch (Exception e) {
			nextPage();
		}
	}
}
