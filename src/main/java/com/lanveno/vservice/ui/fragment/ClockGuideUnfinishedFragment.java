package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.common.util.LogUtil;
import com.lanveno.vservice.R;

/**
 * Static layout with no bound views or listeners to release.
 */
@SuppressLint("InflateParams")
public class ClockGuideUnfinishedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("UWin", "ClockGuideUnfinishedFragment::onCreateView");
        return inflater.inflate(R.layout.clock_guide_unfinished_layout, null);
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("UWin", "ClockGuideUnfinishedFragment::onDestroyView");
        super.onDestroyView();
    }
}
