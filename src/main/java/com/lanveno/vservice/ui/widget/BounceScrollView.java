/*
 * Lets the first child be dragged past the top or bottom edge at half the finger's speed, then
 * slides it back with an animation on release. originalRect holds the child's rest bounds while it
 * is displaced, and an empty rect means no offset. onTouchEvent feeds every event to handleTouch
 * before normal ScrollView handling.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	private View contentView;
	private float lastTouchY;
	/**
	 * Empty while the child sits at rest; filled on the first edge drag and cleared by
	 * resetPosition.
	 */
	private final Rect originalRect = new Rect();

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The scroll limit is child height minus view height: 1200 and 800 give 400, so only scrollY 0
	 * or 400 counts. When the content is shorter than the view the limit is negative, so only 0
	 * matches.
	 */
	public boolean isAtScrollEdge() {
		int scrollEdge = contentView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY == scrollEdge;
	}

	protected void onFinishInflate() {
		if (getChildCount() > 0)
			contentView = getChildAt(0);
	}

	public boolean hasOffset() {
		return !originalRect.isEmpty();
	}

	/**
	 * Snaps the layout back to the saved bounds at once, plays a 400 ms decelerating slide for the
	 * visual return, and then clears the rect so hasOffset reports false.
	 */
	public void resetPosition() {
		TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F,
				contentView.getTop(), originalRect.top);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(400L);
		contentView.startAnimation(anim);
		contentView.layout(originalRect.left, originalRect.top,
				originalRect.right, originalRect.bottom);
		originalRect.setEmpty();
	}

	public void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentY = ev.getY();
			// Positive when the finger moves up. The child is shifted by half of it, so a 10 px
			// move raises the child by 5 px.
			int dy = (int) (this.lastTouchY - currentY);
			this.lastTouchY = currentY;
			if (isAtScrollEdge()) {
				// The rest bounds are recorded only at the first displaced move, so later moves do
				// not overwrite them with shifted values.
				if (originalRect.isEmpty())
					originalRect.set(contentView.getLeft(),
							contentView.getTop(), contentView.getRight(),
							contentView.getBottom());
				contentView.layout(contentView.getLeft(), contentView.getTop()
						- dy / 2, contentView.getRight(), contentView
						.getBottom() - dy / 2);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (hasOffset()) {
				resetPosition();
			}
			break;
		default:
			break;
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// contentView is set in onFinishInflate only when a child exists; without one, the touch
		// goes straight to ScrollView.
		if (contentView == null) {
			return super.onTouchEvent(ev);
		}
		handleTouch(ev);
		return super.onTouchEvent(ev);
	}
}
