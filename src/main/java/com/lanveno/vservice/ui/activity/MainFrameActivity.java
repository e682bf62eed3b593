/*
 * Runs the main screen: a view pager holding one lock-screen page, a sliding menu built by
 * SlidingMenuController, and the dialog buttons reported through performAction. onCreate builds
 * the pager before the menu, so the onPageSelected(0) call made during initViewPager finds
 * slidingMenu still null and skips the touch-mode step. The back key first closes the menu, then
 * an open drawer in the current page's fragment, then returns the pager to page 0. The default
 * back handling runs only when none of these applies. onResume shows the upgrade dialog when an
 * update is pending and DateUtils.isNewDay reports that the stored notify time belongs to an
 * earlier day.
 */
package com.lanveno.vservice.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.common.util.DateUtils;
import com.lanveno.vservice.R;
import com.lanveno.vservice.activity.MainFrameViewPager;
import com.lanveno.vservice.activity.MainPagerAdapter;
import com.lanveno.vservice.activity.SlidingMenuController;
import com.lanveno.vservice.activity.StatusInfo;
import com.lanveno.vservice.ui.activity.setting.UpdateActivity;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.download.UpdateNotice;
import com.lanveno.vservice.slidingmenu.SlidingMenu;
import com.lanveno.vservice.ui.fragment.ScreenSwitchFragment;
import com.lanveno.vservice.ui.fragment.WallPaperFragment;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;
import com.lanveno.vservice.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MainFrameActivity extends BaseFragmentActivity implements
		OnPageChangeListener, View.OnTouchListener, ActionPerformer {
	/**
	 * Null until initSlidingMenu runs; onPageSelected can be reached before that and checks for
	 * null.
	 */
	private SlidingMenu slidingMenu;
	private MainFrameViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private SlidingMenuController menuController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil2.debug("MainFrameActivity", "onCreate");
		setContentView(R.layout.screen_main_frame);

		// The pager is set up first, which also configures the title bar and selects page 0.
		initViewPager();
		initSlidingMenu();
		com.d.a.b_2.b(false);
		com.d.a.a_2.a(false);
		com.d.a.b_2.a(false);
		com.d.a.b_2.c(this);
	}

	/**
	 * Button ids: 3 closes "tag_download_apk" and opens the new version URL; 1 and 2 close
	 * "close_switcher"; 4 and 5 close "tag_upgrade_apk" (shown by showUpgradeDialog). The method
	 * always returns true, so unknown ids are consumed too.
	 */
	@Override
	public boolean performAction(int buttonId, Bundle params) {
		if (buttonId == 3) {
			// open the new version's download page
			Fragment f = getSupportFragmentManager().findFragmentByTag("tag_download_apk");
			if (f != null && (f instanceof BaseDialogFragment)) {
				((BaseDialogFragment) f).dismissAllowingStateLoss();
			}

			// The URL arrives under key_new_version_url in the Bundle the dialog passes with
			// button 3.
			String url = params.getString("key_new_version_url");
			Uri browserUrl = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, browserUrl);
			startActivity(intent);
		} else if (buttonId == 2) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("close_switcher");
			if (f != null && (f instanceof BaseDialogFragment)) {
				((BaseDialogFragment) f).dismissAllowingStateLoss();
			}
		} else if (buttonId == 1) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("close_switcher");
			if (f != null && (f instanceof BaseDialogFragment)) {
				((BaseDialogFragment) f).dismissAllowingStateLoss();
			}
			// Button 1 also records that the switcher is not shown and refreshes the menu
			// controller so it picks up that setting.
			SettingsStore.setSwitcherShown(false);
			menuController.refresh();
		} else if (buttonId == 4) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("tag_upgrade_apk");
			if (f != null && (f instanceof BaseDialogFragment)) {
				((BaseDialogFragment) f).dismissAllowingStateLoss();
			}
			Intent intent = new Intent(this, UpdateActivity.class);
			// UpdateActivity is started in a new task through FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (buttonId == 5) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("tag_upgrade_apk");
			if (f != null && (f instanceof BaseDialogFragment)) {
				((BaseDialogFragment) f).dismissAllowingStateLoss();
			}
		}
		return true;
	}

	/**
	 * Returns true when something was closed or the page changed; false lets onKeyDown fall
	 * through to the default back handling. For example, on page 0 with the menu shut and no
	 * drawer open the result is false.
	 */
	@Override
	protected boolean onBackAction() {
		boolean closed = false;
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.closeMenu();
			closed = true;
		} else {
			int current = viewPager.getCurrentItem();

			// Only WallPaperFragment and ScreenSwitchFragment pages have a drawer to close; any
			// other fragment type leaves closed false.
			Fragment f = pagerAdapter.getItem(current);
			if (f != null) {
				if (f instanceof WallPaperFragment) {
					closed = ((WallPaperFragment) f).closeDrawer();
				} else if (f instanceof ScreenSwitchFragment) {
					closed = ((ScreenSwitchFragment) f)
							.closeDrawerIfOpen();
				}
			}

			if (!closed) {
				// A page other than 0 is sent back to page 0 instead of leaving the screen.
				if (current != 0) {
					viewPager.setCurrentItem(0);
					closed = true;
				}
			}
		}
		return closed;
	}

	private void initTitleBar() {
		// Clears the content frame's foreground; subTitleText and backIcon are fields inherited
		// from BaseFragmentActivity.
		FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
		content.setForeground(null);
		setSubTitle(getString(R.string.lock_screen));
		subTitleText.setTextColor(Color.WHITE);
		subTitleText.getPaint().setFakeBoldText(true);
		// The title bar is hidden, yet its sub-title and back icon are still configured.
		hideTitleBar();
		backIcon.setImageResource(R.drawable.ic_back_normal);
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setOnClickListener(new BackClickListener(this));
	}

	private void initViewPager() {
		initTitleBar();

		ArrayList<StatusInfo> items = new ArrayList<StatusInfo>();
		// The pager has one page, id 1000 titled with the lock-screen string, so setPageLimit
		// below receives 1.
		items.add(new StatusInfo(1000, getString(R.string.lock_screen)));

		viewPager = (MainFrameViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), items, true);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageLimit(pagerAdapter.getCount());
		viewPager.setSwipeEnabled(true);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
		// The tab strip is hidden but still bound to the pager, and page changes reach this
		// activity through its setOnPageChangeListener.
		tabStrip.setVisibility(View.GONE);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);
		tabStrip.setOnTouchListener(this);

		viewPager.setCurrentItem(0);
		// Called directly so page 0's touch mode and page mode are applied at start-up.
		onPageSelected(0);
	}

	private void initSlidingMenu() {
		menuController = new SlidingMenuController(this);
		slidingMenu = menuController.buildSlidingMenu();
	}

	final void toggleSlidingMenu() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.closeMenu();
		} else {
			slidingMenu.openMenu();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touches on the tab strip are never consumed here.
		return false;
	}

	@Override
	public void onPageSelected(int position) {
		if (slidingMenu != null) {
			// Page 0 uses touch mode 1 and every other page uses touch mode 2.
			if (position == 0) {
				slidingMenu.setTouchModeAbove(1);
			} else {
				slidingMenu.setTouchModeAbove(2);
			}
		}
		// The page index itself is handed to the pager as its page mode.
		viewPager.setPageMode(position);
	}

	@Override
	public void onPageScrolled(int state, float x, int y) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A false result from onBackAction falls through to super.onKeyDown below.
			if (onBackAction()) return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the sliding menu and is always consumed.
			toggleSlidingMenu();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101 with RESULT_OK reloads the menu's user info from the session; other results
		// are ignored.
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				menuController.updateUserInfo(getAppContext().getSession().getUserInfo());
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil2.debug("MainFrameActivity", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LogUtil2.debug("MainFrameActivity", "onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		LogUtil2.debug("MainFrameActivity", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		LogUtil2.debug("MainFrameActivity", "onResume");
		// Example: a pending update with a stored notify time from yesterday stores now, resets
		// UpdateNotice and shows the dialog; a later resume on the same day finds isNewDay false
		// and shows nothing.
		if (UpdateNotice.getInstance().hasPendingUpdate()) {
			long lastCheck = SettingsStore.getUpgradeNotifyTime();
			long now = System.currentTimeMillis();

			if (DateUtils.isNewDay(now, lastCheck)) {
				SettingsStore.setUpgradeNotifyTime(now);
				UpdateNotice.getInstance().reset();
				showUpgradeDialog();
			}
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		LogUtil2.debug("MainFrameActivity", "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil2.debug("MainFrameActivity", "onStop");
		super.onStop();
	}
	
	/**
	 * The positive button reports id 4 (opens UpdateActivity) and the negative button reports id
	 * 5. The tag "tag_upgrade_apk" lets performAction find and dismiss this dialog.
	 */
	private void showUpgradeDialog() {
    	AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setTitle(getString(R.string.dialog_title_upgrade));
		builder.setMessage(getString(R.string.dialog_message_upgrade));
		builder.setNegative(
				getString(R.string.menu_upgrade_next),
				5);
		builder.setPositive(
				getString(R.string.menu_upgrade),
				4);
		AlertDialogFragment.newInstance(builder).show(getSupportFragmentManager(), "tag_upgrade_apk");
	}
}
