/*
 * Builds the pages of the new-features pager from the activity's parallel guideImages and
 * guideTexts arrays. Each page gets an image and a button that carries the page index as its tag
 * and sends its clicks to the activity. The last page uses its own layout. When the activity's
 * fromUwindow flag is set, the count is 1, so only the first page exists and it also takes the
 * last-page layout.
 */
package com.lanveno.vservice.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;

/**
 * 
 * 轮播页面Adapter
 */
final class NewFeaturesPagerAdapter extends PagerAdapter {

    final NewFeaturesActivity activity;
    private LayoutInflater inflater;

    public NewFeaturesPagerAdapter(NewFeaturesActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        boolean isLast = (position + 1) == getCount();
        int res;
        if (isLast) {
            res = R.layout.viewpager_new_features_last_item;
        } else {
            res = R.layout.viewpager_new_features_item;
        }

        View view = inflater.inflate(res, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.image);

        int imageRes = activity.guideImages[position];
        // Decoding is tried at most twice. After an OutOfMemoryError, the app is told memory is
        // low, a GC is requested and the load is retried once. If both attempts fail, the page
        // shows no image and the error is only logged.
        for (int i = 0; i < 2; i++) {
            try {
                img.setImageResource(imageRes);
                break;
            } catch (OutOfMemoryError e) {// 防止OOM
                Log.w("UIHelper", e);
                VAppImpl.getInstance().onLowMemory();
                System.gc();
            }
        }

        TextView opt = (TextView) view.findViewById(R.id.btn_opt);
        opt.setText(activity.guideTexts[position]);
        // The tag carries the page index to the activity's click handler.
        opt.setTag(position);
        opt.setOnClickListener(activity);
        container.addView(view, 0);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        if (activity.fromUwindow) {
            return 1;
        } else {
            return activity.guideImages.length;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
