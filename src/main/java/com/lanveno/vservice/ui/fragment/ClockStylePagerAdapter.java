/*
 * Builds one pager page per clock style. Position p uses ClockStyles.styleIds[p] and the
 * fragment's styleNames[p], so both arrays need at least styleCount entries in the same order.
 * Each page holds a live clock view in its preview container; destroyItem releases it before
 * removing the page. A tap on a page stores the style id carried in the tag and goes back.
 */
package com.lanveno.vservice.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.vservice.R;
import com.lanveno.vservice.manager.ClockStyleManager;
import com.lanveno.vservice.manager.NavigationManager;
import com.lanveno.vservice.model.ClockStyleInfo;
import com.lanveno.vservice.model.ClockStyles;
import com.lanveno.vservice.ui.widget.ClockStyleView;
import com.lanveno.vservice.utils.SettingsStore;

/**
 * One page per clock style: its name, its picture and a preview of its face. A tap on a page
 * chooses that style (it is stored) and goes back to the clock.
 */
final class ClockStylePagerAdapter extends PagerAdapter implements View.OnClickListener {
    private final ClockSettingFragment fragment;

    ClockStylePagerAdapter(ClockSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return ClockStyles.styleCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int styleId = ClockStyles.styleIds[position];
        View page = LayoutInflater.from(fragment.context).inflate(R.layout.clock_style_item, container, false);
        ClockStyleViewHolder holder = fragment.createViewHolder(page);
        holder.titleView.setText(fragment.styleNames[position]);
        ClockStyleInfo info = ClockStyleManager.getInstance().getStyleInfo(styleId);
        // An icon id of -1 means the style has no picture; GONE hides it so it takes no space.
        if (info.iconResId != -1) {
            holder.iconView.setImageResource(info.iconResId);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        // Both -1 values are MATCH_PARENT, so the clock fills the preview container.
        holder.previewContainer.addView(ClockStyles.createClockView(styleId), -1, -1);
        // The tag carries the style id so the one shared onClick knows which page was tapped.
        holder.contentView.setTag(styleId);
        holder.contentView.setOnClickListener(this);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        // The clock view is found as child 0 of the clock_style_mask group, so that group must be
        // where instantiateItem added the clock, with nothing before it.
        ClockStyleView preview = (ClockStyleView) ((ViewGroup) page.findViewById(R.id.clock_style_mask)).getChildAt(0);
        preview.release();
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the page view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        SettingsStore.setClockStyleId((Integer) v.getTag());
        NavigationManager.getInstance().goBack();
    }
}
