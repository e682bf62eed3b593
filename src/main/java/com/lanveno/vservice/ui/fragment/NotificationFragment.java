package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.notification.NotificationManager;
import com.lanveno.vservice.notification.NotificationObserver;
import com.lanveno.vservice.ui.adapter.NotificationPackageAdapter;
import com.lanveno.vservice.ui.adapter.PackageProvider;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

/**
 * 显示集中通知界面
 */

public class NotificationFragment extends BaseFragment implements NotificationObserver, PackageProvider {
	public Context mContext;

	private View mRootView;
	String mCurrPackage;
	private NotificationPackageAdapter mPackagesAdapter;
	private NotificationManager mNotifiManager;
	
	private ViewPager mPager;

	private void findView() {
		mPager = (ViewPager) mRootView.findViewById(R.id.v_pager);
	}
	

	/**
	 * Picks the package to show first. On restore with a saved notification it is its package;
	 * otherwise it is the first listed package. With no packages, mCurrPackage stays null and no
	 * page is selected.
	 */
	private void init(Bundle savedInstanceState) {
		ArrayList<String> packages = mNotifiManager.packageNames;
		if (savedInstanceState != null && savedInstanceState.containsKey("key.STATUSBARNOTIFICATION")) {
			// Restored state is expected to hold a StatusBarNotification under this key.
			mCurrPackage = ((StatusBarNotification) savedInstanceState.getParcelable("key.STATUSBARNOTIFICATION")).getPackageName();
		} else {
			if (packages.size() > 0) {
				// Each listed package is expected to map to a non-empty notification list; only
				// its first entry is read.
				mCurrPackage = mNotifiManager.packageNotifications.get(packages.get(0)).get(0).getPackageName();
			}
		}

		mPackagesAdapter = new NotificationPackageAdapter(this);
		mPager.setAdapter(mPackagesAdapter);
		mPager.setOnPageChangeListener(new NotificationPageChangeListener(this));

		selectCurrentPage();
	}

	private void setListener() {
		mNotifiManager.addObserver(this);
	}

	/**
	 * The adapter is refreshed before reselecting, because adding or removing packages can shift
	 * the current package's index.
	 */
	private void onUpdatePage() {
		mPackagesAdapter.notifyDataSetChanged();

		selectCurrentPage();
	}

	/**
	 * Moves the pager to mCurrPackage's position in packageNames. With packages [a, b, c], "b"
	 * selects page 1, while a package no longer listed selects page 0, whose package becomes the
	 * current one. Does nothing when the list is empty.
	 */
	private void selectCurrentPage() {
		ArrayList<String> packages = NotificationManager.getInstance().packageNames;
		if (packages.size() > 0) {
			// select pager, first page if the current package is gone
			int packageSize = packages.size();
			int currIndex = 0;
			for (int i = 0; i < packageSize; i++) {
				String aPackage = packages.get(i);
				if (aPackage.equals(mCurrPackage)) {
					currIndex = i;
					break;
				}
			}
			mCurrPackage = packages.get(currIndex);
			LogUtil2.info("UWinNotification", "packageSize=" + packageSize + "; mCurrPackage=" + mCurrPackage + "; currIndex="
					+ currIndex);

			mPager.setCurrentItem(currIndex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil2.info("UWinNotification", "NotificationFragment::onCreateView");
		mContext = VAppImpl.getInstance().getContext();
		mNotifiManager = NotificationManager.getInstance();

		mRootView = inflater.inflate(R.layout.fragment_notification, null);

		// findView must run before init, which sets the adapter on mPager.
		findView();
		setListener();
		init(savedInstanceState);
		
		return mRootView;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		LogUtil2.info("UWinNotification", "onNotificationPosted, updatePage");
		onUpdatePage();
	}

	@Override
	public void onBatchNotificationRemoved() {
		LogUtil2.info("UWinNotification", "onBatchNotificationRemoved, updatePage");
		onUpdatePage();
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		LogUtil2.info("UWinNotification", "onNotificationRemoved, updatePage");
		onUpdatePage();
	}

	@Override
	public String getCurrentPackageName() {
		return mCurrPackage;
	}

	@Override
	public void onDestroyView() {
		// The observer is removed before mPager is cleared, so later notifications cannot reach a
		// destroyed pager.
		if (mNotifiManager != null) {
			mNotifiManager.removeObserver(this);
			mNotifiManager = null;
		}
		
		if (mPackagesAdapter != null) {
			mPackagesAdapter.release();
			mPackagesAdapter = null;
		}
		
		mRootView = null;
		
		mPager = null;
		
		super.onDestroyView();
	}
}
