/*
 * Shows the call log list. onCreateView takes the application's main and worker handlers and
 * creates an empty CallRecord list. initViews binds that list to a PhoneAdapter and hides the
 * empty layout. loadItemsAsync then posts a PhoneLoadTask to the worker handler, while
 * refreshListOnMain posts a PhoneRefreshTask to the main handler. Loading and list refreshes
 * therefore go through two different handlers, each task built with this fragment.
 */
package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.CallRecord;
import com.lanveno.vservice.ui.adapter.PhoneAdapter;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

/**
 * 电话界面
 */

public class PhoneFragment extends BaseFragment {
	public Context mContext;

	private Handler mMainHandler;
	private Handler mWorkerHandler;

	private View mRootView;
	private ListView mListView;
	TextView mTxvEmpty;
	LinearLayout mEmptyLayout;

	PhoneAdapter mAdapter;
	ArrayList<CallRecord> mData;

	private void loadItemsAsync() {
		mWorkerHandler.post(new PhoneLoadTask(this));
	}

	/**
	 * Package-visible, so code outside this class can post the list refresh onto the main handler;
	 * it only posts and returns.
	 */
	final void refreshListOnMain() {
		mMainHandler.post(new PhoneRefreshTask(this));
	}

	private void initViews() {
		BackgroundView backgroundView = (BackgroundView) mRootView.findViewById(R.id.vPhoneBg);
		backgroundView.setTopColor(mContext.getResources().getColor(R.color.list_bg_top));
		backgroundView.setBottomColor(mContext.getResources().getColor(R.color.list_bg_bottom));
		backgroundView.setTopHeight(20);

		mEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.empty_layout);
		mEmptyLayout.setVisibility(View.GONE);

		mListView = (ListView) mRootView.findViewById(R.id.lv_phone_list);
		mAdapter = new PhoneAdapter(mContext, mListView, mData);
		mListView.setAdapter(mAdapter);

		mTxvEmpty = (TextView) mRootView.findViewById(R.id.txv_empty);
		mTxvEmpty.setText(R.string.no_calllog);

		ImageButton btnBack = (ImageButton) mRootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new PhoneBackClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil2.info("UWinPhone", "PhoneFragment::onCreateView");
		mContext = VAppImpl.getInstance().getContext();
		mMainHandler = VAppImpl.getInstance().getMainHandler();
		mWorkerHandler = VAppImpl.getInstance().getHandler();

		mRootView = inflater.inflate(R.layout.fragment_phone, null);

		// mData must exist before initViews, because the PhoneAdapter is constructed with this
		// exact list instance.
		mData = new ArrayList<CallRecord>();
		initViews();
		// Posted only after initViews, so the adapter and views are already assigned when the load
		// task is queued.
		loadItemsAsync();

		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// The adapter is released and the field cleared, so a second onDestroyView call skips this
		// step.
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter = null;
		}
		mRootView = null;

		super.onDestroyView();
	}
}
