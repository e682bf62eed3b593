/*
 * Presents the clock styles as pages in a ViewPager backed by ClockStylePagerAdapter, opening on
 * the page whose id matches the style id saved in SettingsStore. onCreateView must set context
 * before findViews, which needs it to convert the page margin. createViewHolder maps a page view
 * into a ClockStyleViewHolder and scales its preview box by the device scale. The close button
 * goes back through NavigationManager, and touches on the root view go to PagerTouchListener.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.model.ClockStyles;
import com.lanveno.vservice.utils.DeviceUtils;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;

public class ClockSettingFragment extends BaseFragment implements
        View.OnClickListener {

    Context context;
    private View rootView; // root view of the fragment
    /**
     * Filled from ClockStyles after the pager is set up and cleared in onDestroyView.
     */
    String[] styleNames;
    ViewPager pager;
    private ImageButton closeButton;
    private ClockStylePagerAdapter pagerAdapter;

    ClockStyleViewHolder createViewHolder(View view) {
        ClockStyleViewHolder viewHolder = new ClockStyleViewHolder(this);
        viewHolder.iconView = (ImageView) view
                .findViewById(R.id.hour_background_view);
        viewHolder.titleView = (TextView) view
                .findViewById(R.id.clock_style_text);
        viewHolder.contentView = (LinearLayout) view
                .findViewById(R.id.clock_style_frame);
        viewHolder.previewContainer = (FrameLayout) view
                .findViewById(R.id.clock_style_mask);

        ViewGroup.LayoutParams params = viewHolder.previewContainer
                .getLayoutParams();
        // Assumes the preview box has a fixed pixel size in the layout; each product is truncated
        // to int, so a width of 201 with scale 1.5 becomes 301.
        params.width *= DeviceUtils.getScale();
        params.height *= DeviceUtils.getScale();
        viewHolder.previewContainer.setLayoutParams(params);
        return viewHolder;
    }

    private void findViews() {
        pager = (ViewPager) rootView.findViewById(R.id.style_pager);
        // Keeps two pages on each side of the current one built.
        pager.setOffscreenPageLimit(2);
        // The negative margin makes neighbouring pages overlap by 95 dp, so the edges of adjacent
        // styles show beside the current one.
        pager.setPageMargin(
                -DisplayUtil.dpToPx(context, 95.0F));
        closeButton = (ImageButton) rootView.findViewById(R.id.clock_setting_close_button);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        closeButton.setOnClickListener(this);
        rootView.setOnTouchListener(new PagerTouchListener(this));
    }

    private void setupPager() {
        pagerAdapter = new ClockStylePagerAdapter(this);
        pager.setAdapter(pagerAdapter);

        // focus on current style
        int currentStyleId = SettingsStore.getClockStyleId();
        int count = ClockStyles.styleCount;
        int i = 0;
        while (i < count) {
            if (ClockStyles.styleIds[i] == currentStyleId) {
                break;
            }
            i++;
        }
        if (i < count)
            pager.setCurrentItem(i);
        // Assigned only after the adapter is attached and the current page is chosen, so anything
        // reading styleNames during those calls would still see null.
        styleNames = ClockStyles.getStyleNames();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clock_setting_close_button:
            NavigationManager.getInstance().goBack();
            break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil2.info("UWin", "ClockSettingFragment::onCreateView");
        rootView = inflater.inflate(R.layout.clock_setting_layout, null);
        context = VAppImpl.getInstance().getContext();
        findViews();
        setListeners();
        setupPager();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LogUtil2.info("UWin", "ClockSettingFragment::onDestroyView");
        if (pager != null) {
            // Detaching the adapter lets the pager drop its pages before the references are
            // cleared.
            pager.setAdapter(null);
            pager = null;
        }
        styleNames = null;
        pagerAdapter = null;
        rootView = null;
        context = null;
    }
}
