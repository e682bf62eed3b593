/*
 * A ViewPager that scales and slides the first pages as they scroll, and that can refuse
 * programmatic scrolls. onPageScrolled finds the current and next page views by the tags held in
 * the list from setData, then hands them to transformPages. Offsets near zero count as settled and
 * skip the transform.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LayerViewPager extends ViewPager {
    /**
     * Starts true; while false, scrollTo does nothing.
     */
    private boolean scrollEnabled;
    private float translation;
    /**
     * getPageView reads this list, so setData must supply it again after clearFragments.
     */
    private ArrayList fragments;
    private View currentPage;
    private View nextPage;

    public LayerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initState();
    }

    /**
     * Returns null when no descendant carries that tag.
     */
    private View getPageView(int position) {
        // The adapter tags each page with its fragment, which holds no view of its own.
        return findViewWithTag(fragments.get(position));
    }

    /**
     * Example at position 0 with width 1000, margin 0 and 250 px offset: the next page gets
     * translation −750 and scale 0.25. That holds it at the screen's left edge while it grows,
     * behind the current page. At position 1 the current page moves with the scroll and shrinks to
     * 1 − offset.
     */
    private void transformPages(int position, View currentPage,
      View nextPage, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            if (nextPage != null) {
                translation = -getWidth() - getPageMargin() + positionOffsetPixels;
                com.nineoldandroids.view.ViewHelper.setScaleX(nextPage, positionOffset);
                com.nineoldandroids.view.ViewHelper.setScaleY(nextPage, positionOffset);
                com.nineoldandroids.view.ViewHelper.setTranslationX(nextPage, translation);
            }
            if (currentPage != null) {
                currentPage.bringToFront();
            }
        } else if (position == 1) {
            if (currentPage != null) {
                com.nineoldandroids.view.ViewHelper.setTranslationX(currentPage, positionOffsetPixels);
                com.nineoldandroids.view.ViewHelper.setScaleX(currentPage, 1.0f - positionOffset);
                com.nineoldandroids.view.ViewHelper.setScaleY(currentPage, 1.0f - positionOffset);
            }
            if (nextPage != null) {
                nextPage.bringToFront();
            }
        }
    }

    private boolean isNearZero(float value)
    {
        // Tolerance for treating a float offset as zero.
        return Math.abs(value) < 0.0001D;
    }

    private void initState() {
        this.scrollEnabled = true;
        this.fragments = new ArrayList();
    }

    public void clearFragments() {
        if (this.fragments != null) {
            this.fragments.clear();
            this.fragments = null;
        }
    }

    public boolean getScrollEnable() {
        return this.scrollEnabled;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (isNearZero(positionOffset))
        {
            // Settled pages pass an exact zero offset to the base class and get no transform.
            super.onPageScrolled(position, 0.0F, 0);
            return;
        }

        // Only positions 0 and 1 are transformed, and the list must hold an entry at position + 1.
        if (position < 2)
        {
            this.currentPage = getPageView(position);
            this.nextPage = getPageView(1 + position);
            transformPages(position, this.currentPage, this.nextPage,
              positionOffset, positionOffsetPixels);
        }

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void scrollTo(int x, int y)
    {
        if (this.scrollEnabled)
            super.scrollTo(x, y);
    }

    public void setData(ArrayList fragments) {
        // Keeps the caller's list itself, not a copy.
        this.fragments = fragments;
    }

    public void setScrollEnable(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
