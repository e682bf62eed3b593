/*
 * Hosts the home and wallpaper pages in a tabbed pager with a sliding side menu. onCreate builds
 * the pager, the tab strip and the menu, and each page change keeps the menu's highlighted item
 * and the pager's page mode in step. The back key first closes the menu, then any open drawer on
 * the current page, and then returns to the first page. Only on the first page with nothing open
 * does it fall through to the default key handling.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.slidingmenu.SlidingMenu;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MainFrameActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnTouchListener, ActionPerformer {

	private MainFrameViewPager viewPager;
	private SlidingMenuController frameController;
	private MainPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewNoTitle(R.layout.activity_main);

		viewPager = (MainFrameViewPager) findViewById(R.id.viewpager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);

		ArrayList<StatusInfo> statuses = new ArrayList<StatusInfo>();
		// The two tabs in pager order: position 0 is home, position 1 is wallpaper.
		statuses.add(new StatusInfo(1000, getString(R.string.home_page)));
		statuses.add(new StatusInfo(1001, getString(R.string.wall_paper)));

		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				statuses);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageLimit(pagerAdapter.getCount());
		viewPager.markLoaded();

		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);
		tabStrip.setOnTouchListener(this);

		viewPager.setCurrentItem(0);
		// Called by hand so the page mode is set for the first page; slidingMenu is still null
		// at this point, so no menu item is selected yet.
		onPageSelected(0);

		frameController = new SlidingMenuController(this);
		slidingMenu = this.frameController.buildSlidingMenu();
	}

	/**
	 * Do click action for back key.
	 * 
	 * @return true if something done.
	 */
	@Override
	protected final boolean onBackAction() {
		// pop menu
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.closeMenu();
			return true;
		}

		// show home
		boolean actionPerformed = false;
		int currentPosition = viewPager.getCurrentItem();

		// instantiateItem is used to fetch the current position's fragment from the adapter; only
		// the wallpaper and screen-switch pages have a drawer to close.
		Fragment nowFragment = (Fragment) pagerAdapter.instantiateItem(viewPager, currentPosition);
		if (nowFragment != null) {
			// WallpaperFragment
			if (nowFragment instanceof WallpaperFragment) {
				actionPerformed = ((WallpaperFragment) nowFragment)
						.closeDrawerIfOpen();
			} else if (nowFragment instanceof ScreenSwitchFragment) {
				// ScreenSwitchFragment
				actionPerformed = ((ScreenSwitchFragment) nowFragment)
						.closeDrawerIfOpen();
			}
		}

		// Example: on the wallpaper page with no drawer open, back switches to page 0 and returns
		// true; a second back on page 0 returns false, so onKeyDown hands the key to the default
		// handling.
		if (!actionPerformed) {
			if (currentPosition != 0) {
				viewPager.setCurrentItem(0);
				actionPerformed = true;
			}
		}

		return actionPerformed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The do-while(false) serves as a block that break can leave, so a handled back key skips
		// the default handling.
		do {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handled = onBackAction();
				if (handled) {
					break;
				}
			}

			// common
			handled = super.onKeyDown(keyCode, event);
		} while (false);
		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// do nothing

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// do nothing
	}

	@Override
	public final void onPageSelected(int position) {
		// slidingMenu is still null during the call from onCreate. Page 0 highlights menu item 1,
		// and any other page highlights item 2.
		if (slidingMenu != null) {
			if (position == 0) {
				slidingMenu.selectMenu(1);
			} else {
				slidingMenu.selectMenu(2);
			}
		}

		viewPager.setPageMode(position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request 101: on success the session's user info is reloaded into the menu; other result
		// codes are ignored.
		case 101:
			if (resultCode == RESULT_OK) {
				frameController.updateUserInfo(VAppImpl.getInstance()
						.getSession().getUserInfo());
			}
			break;

		default:
			break;
		}

	}

	@Override
	public final boolean performAction(int id, Bundle args) {
		switch (id) {
		// Action 101 closes the download dialog if it is showing, then opens the URL stored under
		// key_new_version_url in a viewer.
		case 101:
			// Cancel dialog
			Fragment downloadDialog = getSupportFragmentManager().findFragmentByTag(
					"tag_download_apk");
			if (downloadDialog != null && downloadDialog instanceof BaseDialogFragment) {
				((BaseDialogFragment) downloadDialog).dismiss();
			}

			Uri uri = Uri.parse(args.getString("key_new_version_url"));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;

		default:
			break;
		}

		// Returns true for every id, including ids that are not handled.
		return true;
	}

}
