/*
 * Clock guide with two pages in device mode 1 and one page otherwise. Page clicks run the page
 * actions, and the pager has its own touch listener. showGuideView() overlays a full-width
 * GuideView in the container from LayoutManager. onResume() removes that overlay and picks the
 * page: page 0 when opened from settings or when the guide is unfinished, otherwise page 1. A
 * finished guide also ends the activity when this app is the default launcher.
 */
package com.lanveno.vservice.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.lanveno.vservice.R;
import com.lanveno.vservice.guide.GuideManager;
import com.lanveno.vservice.manager.LayoutManager;
import com.lanveno.vservice.ui.widget.GuideLayout;
import com.lanveno.vservice.ui.widget.GuideView;
import com.lanveno.vservice.utils.DeviceUtils;

public class ClockGuideActivity extends BaseGuideActivity {

	private GuideLayout container;
	private GuideView guideView;
	private FrameLayout.LayoutParams layoutParams;
	
	final void registerStateListener() {
	    GuideManager.getInstance().addStateListener(this);
	}
	
	/**
	 * The GuideView is created once and reused. It can be added again because onResume() removes
	 * all views from the container.
	 */
	final void showGuideView() {
	    DeviceUtils.applyDisplayFlags(this);
        ensureViews();

        if (guideView == null) {
            guideView = new GuideView(this);
        }
        container.addView(guideView, layoutParams);
        container.setVisibility(View.VISIBLE);
	}
	
	private void ensureViews() {
        if (container == null) {
            container = LayoutManager.getInstance().getContainer();
        }
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }
	
	@Override
    protected void initGuidePages() {
        super.initGuidePages();
        // Mode 1 gets two pages with the same text. Any other mode leaves the arrays null, so the
        // single-page fallback below fills them.
        if (1 == DeviceUtils.getMode()) {
            iconResIds = new int[] {R.drawable.guide_main_clock_01, R.drawable.guide_main_clock_02};
            textResIds = new int[] {R.string.guide_main_clock_str, R.string.guide_main_clock_str};
            actions = new Runnable[iconResIds.length];
            actions[0] = new FirstPageAction(this);
            actions[1] = new SecondPageAction(this);
        }
        if (iconResIds == null) {
            iconResIds = new int[] {R.drawable.guide_main_clock_01};
            textResIds = new int[] {R.string.guide_main_clock_str};
            actions = new Runnable[iconResIds.length];
            actions[0] = new OnlyPageAction(this);
        }
    }
    
    @Override
    protected void setupListeners() {
        // Runs after setupPager(), so pager is already set.
        pager.setOnTouchListener(new GuideTouchListener(this));
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		layoutParams = null;
		guideView = null;
		
		// LayoutManager is released here, but container still points to the view obtained earlier.
		LayoutManager.getInstance().release();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
        // Hides any overlay left by an earlier showGuideView().
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
	    
        if (inSettings) {
            navigable = false;
            pager.setCurrentItem(0);
            return;
        }
        
        boolean finished = GuideManager.getInstance().isFinished();
        boolean isDefLauncher = DeviceUtils.isDefaultLauncher(this, getPackageName());
        if (!finished) {
            navigable = true;
            pager.setCurrentItem(0);
            
        } else {
            navigable = false;
            // With only one page, ViewPager clamps index 1 to the last page, 0.
            pager.setCurrentItem(1);
            if (isDefLauncher) {
                finishGuide();
            }
        }
	}
}
