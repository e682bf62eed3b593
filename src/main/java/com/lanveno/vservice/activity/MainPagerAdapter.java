/*
 * Supplies the main pager's pages from a list of StatusInfo entries: each entry's message is the
 * tab title, and its code is both the page id and the key into a fragment cache. getItem builds a
 * fragment only the first time it sees a code and returns the cached one after that. The
 * uiFragments flag picks which ScreenSwitchFragment class page 1000 gets.
 */
package com.lanveno.vservice.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Raw list whose elements must be StatusInfo, because every accessor casts them.
     */
    private final ArrayList fragments;

    /**
     * The pages are the ui.fragment ones, for ui.activity.MainFrameActivity.
     */
    private final boolean uiFragments;

    /**
     * Fragments keyed by StatusInfo.code, kept for the adapter's lifetime so a code is built at
     * most once.
     */
    private final SparseArray fragmentCache;


    public MainPagerAdapter(FragmentManager fm, ArrayList fragments) {
        this(fm, fragments, false);
    }

    /**
     * With uiFragments, code 1000 is ui.fragment.ScreenSwitchFragment.
     */
    public MainPagerAdapter(FragmentManager fm, ArrayList fragments, boolean uiFragments) {
        // FragmentPagerAdapter needs the manager to add, attach and detach the fragments that
        // getItem returns.
        super(fm);

        this.fragments = fragments;
        this.uiFragments = uiFragments;
        fragmentCache = new SparseArray();
    }


    @Override
    public final CharSequence getPageTitle(int position) {
        return ((StatusInfo)fragments.get(position)).message;
    }


    @Override
    public final int getCount() {
        return fragments.size();
    }


    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;

        StatusInfo info = (StatusInfo)fragments.get(position);
        fragment = (Fragment)fragmentCache.get(info.code);

        // add
        if (fragment == null) {
            // Codes other than 1000 and 1001 leave fragment null, and that null is cached as well,
            // so later calls for the same code return null again.
            switch (info.code) {
                case 1000:
                    fragment = uiFragments ? new com.lanveno.vservice.ui.fragment.ScreenSwitchFragment()
                            : new ScreenSwitchFragment();
                    break;

                case 1001:
                    fragment = new WallpaperFragment();
                    break;

                default:
                    break;
            }
            // save
            fragmentCache.put(info.code, fragment);
        }

        return fragment;
    }


    @Override
    public final long getItemId(int position) {
        StatusInfo info = (StatusInfo)fragments.get(position);
        // FragmentPagerAdapter tags its fragments by this id, so using the code rather than the
        // position keeps each page's id the same when the list order changes.
        return info.code;
    }
}
