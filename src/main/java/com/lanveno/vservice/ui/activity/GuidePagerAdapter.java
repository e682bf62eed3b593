package com.lanveno.vservice.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;

/**
 * The guide's pages: one per entry of the activity's iconResIds, with the text of the same index
 * on its go button. The button's tag is the page index, which the listener maps to an action.
 */
final class GuidePagerAdapter extends PagerAdapter {

    final BaseGuideActivity activity;
    private final View.OnClickListener listener;
    private final LayoutInflater inflater;

    GuidePagerAdapter(BaseGuideActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.guide_pager_item, container, false);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(activity.iconResIds[position]);

        TextView go = (TextView) view.findViewById(R.id.go);
        go.setText(activity.textResIds[position]);
        go.setTag(Integer.valueOf(position));
        go.setOnClickListener(listener);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return activity.iconResIds.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
