/*
 * Shows a fixed layout and keeps no state; its lifecycle methods only log and, on teardown, defer
 * to the base class.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.LogUtil2;

@SuppressLint("InflateParams")
public class ClockGuideUnfinishedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil2.info("UWin", "ClockGuideUnfinishedFragment::onCreateView");
        // Inflated with a null root, so the container is unused and the root's layout_ attributes
        // are not applied against it.
        return inflater.inflate(R.layout.clock_guide_unfinished_layout, null);
    }

    @Override
    public void onDestroyView() {
        LogUtil2.info("UWin", "ClockGuideUnfinishedFragment::onDestroyView");
        super.onDestroyView();
    }
}
