/*
 * Builds a fixed attention screen. onCreateView takes the application context and its resources
 * and inflates the layout. It then runs loadData, which fills mData with three string resources,
 * and then bindView, which binds a list adapter, a two-color background and a back button.
 * loadData must run first because the AttentionAdapter is handed this same mData list.
 */
package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.adapter.AttentionAdapter;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

/**
 * 通知注意力界面
 */

public class NotificationAttentionFragment extends BaseFragment {
	public Context mContext;
	public Resources mResources;

	private View mRootView;
	/**
	 * Raw list shared with the AttentionAdapter; its order is the order loadData adds entries: the
	 * header string first, then the two content strings.
	 */
	private ArrayList mData = new ArrayList();

	private void bindView() {
		BackgroundView backgroundView = (BackgroundView) mRootView.findViewById(R.id.vMainBg);
		backgroundView.setTopColor(mContext.getResources().getColor(R.color.sub_list_item_bg));
		backgroundView.setBottomColor(mContext.getResources().getColor(R.color.sub_list_item_bg2));
		backgroundView.setTopHeight(20);

		ListView mListView = (ListView) mRootView.findViewById(R.id.lv_list);
		mListView.setAdapter(new AttentionAdapter(mContext, mListView, mData));

		ImageButton btnBack = (ImageButton) mRootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new AttentionBackClickListener(this));
	}

	private void loadData() {
		// Clearing first keeps the list at exactly three entries if onCreateView runs again on
		// this instance, instead of appending a second copy.
		mData.clear();
		mData.add(mResources.getString(R.string.attention_header));
		mData.add(mResources.getString(R.string.attention_smart_content));
		mData.add(mResources.getString(R.string.attention_human_trigger));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil2.info("UWinNotification", "NotificationAttentionFragment::onCreateView");
		mContext = VAppImpl.getInstance().getContext();
		mResources = mContext.getResources();

		mRootView = inflater.inflate(R.layout.fragment_notification_attention, null);

		loadData();
		bindView();

		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// Drops the fragment's reference to the inflated hierarchy once its view is destroyed;
		// onCreateView inflates a fresh one next time.
		mRootView = null;

		super.onDestroyView();
	}
}
