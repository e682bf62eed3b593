/*
 * Pages a list of fragments by calling each fragment's onCreateView directly and adding the
 * returned view to the pager, without a fragment manager or transaction. The returned view is the
 * page key: isViewFromObject matches it by identity and destroyItem removes it.
 */
package com.lanveno.vservice.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.vservice.VAppImpl;

import java.util.ArrayList;

public class HorizontalPageAdapter extends PagerAdapter {

    private ArrayList<Fragment> fragments;

    public HorizontalPageAdapter(ArrayList<Fragment> fragments) {
        setFragments(fragments);
    }

    private void setFragments(ArrayList<Fragment> fragments) {
        // A null list becomes an empty one, so getCount and instantiateItem always have a list to
        // read until release.
        if (fragments == null) {
            this.fragments = new ArrayList<Fragment>();
        } else {
            this.fragments = fragments;
        }
    }

    public void release() {
        if (fragments != null) {
            // clear empties the very list the caller passed in, not only this adapter's reference
            // to it.
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns 0 after release, when the list has been set to null.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        View view =
                        fragment.onCreateView(LayoutInflater.from(VAppImpl.getInstance().getContext()), null, null);
        // No FragmentManager sets the fragment's view, so the page is found by its fragment tag.
        view.setTag(fragment);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
