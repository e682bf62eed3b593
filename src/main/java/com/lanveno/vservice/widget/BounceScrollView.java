/*
 * Lets the child of a scroll view be dragged past either end and springs it back when the finger
 * lifts. The child is captured after inflation. While the scroll position sits at 0 or at its
 * maximum, move events shift the child's layout by half the finger travel, and originalBounds
 * remembers where it rested so that up or cancel can restore it. The default scroll handling still
 * sees every event.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    /**
     * Child 0, found at inflation; while this is null every touch goes straight to the default
     * scroll handling.
     */
    private View content;
    private float lastTouchY;
    /**
     * Resting layout of the child; an empty rect means no overscroll is in progress.
     */
    private final Rect originalBounds = new Rect();

    public BounceScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (this.getChildCount() > 0) {
            this.content = this.getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final boolean retval;

        if (this.content == null) {
            retval = super.onTouchEvent(ev);
        } else {

            switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {

                final float currentY = ev.getY();
                // Positive when the finger moves up; e.g. last 300 and now 310 gives dy -10, so
                // the layout below moves the child down 5 px.
                final int dy = (int) (this.lastTouchY - currentY);
                this.lastTouchY = currentY;
                // Largest scroll offset; this value and 0 are the two ends where overscroll
                // begins.
                final int height = this.content.getMeasuredHeight() - this.getHeight();
                final int scrollY = this.getScrollY();

                if ((scrollY == 0) || (scrollY == height)) {

                    // Saved only once per gesture, so later moves keep offsetting from the true
                    // resting place.
                    if (this.originalBounds.isEmpty()) {
                        this.originalBounds.set(this.content.getLeft(), this.content.getTop(),
                                this.content.getRight(), this.content.getBottom());
                    }

                    this.content.layout(this.content.getLeft(), this.content.getTop() - (dy / 2),
                            this.content.getRight(), this.content.getBottom() - (dy / 2));
                    this.invalidate();
                }
            }

            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Animates from the current top back to the saved top over 400 ms, snaps the
                // layout back, and clears the rect for the next gesture.
                if (!this.originalBounds.isEmpty()) {
                    final TranslateAnimation anim = new TranslateAnimation(0, 0,
                            this.content.getTop(), this.originalBounds.top);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(400);
                    this.content.startAnimation(anim);
                    this.content.layout(this.originalBounds.left, this.originalBounds.top,
                            this.originalBounds.right, this.originalBounds.bottom);
                    this.originalBounds.setEmpty();
                }

                break;
            }

            retval = super.onTouchEvent(ev);
        }

        return retval;
    }
}
