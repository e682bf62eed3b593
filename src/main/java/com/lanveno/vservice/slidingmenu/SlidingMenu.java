package com.lanveno.vservice.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanveno.vservice.R;

/**
 * The app's sliding menu. The menu lies behind the activity's content, on the left; the content
 * slides right to show it and keeps the behind offset of itself in view. A drag on the content
 * opens or closes the menu, and a tap on the content while the menu shows closes it.
 * findViewById (inherited) searches the menu first, since the menu holder is the first child.
 */
public class SlidingMenu extends FrameLayout {
	/**
	 * Touch mode in which a drag anywhere on the content opens the menu.
	 */
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int SLIDE_DURATION = 250;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private final int minFlingVelocity;

	private int touchMode = TOUCHMODE_FULLSCREEN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	/**
	 * Kept for the menu's owner; MenuListener declares no callbacks to call.
	 */
	private MenuListener menuListener;
	private boolean menuShowing = false;
	private ValueAnimator slideAnimator;

	private float downX;
	private float downY;
	private float lastX;
	private long lastTime;
	private float velocity;
	private boolean dragging = false;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above = new FrameLayout(activity);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ViewConfiguration configuration = ViewConfiguration.get(activity);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * Mode 0, the only one the app sets, puts the menu on the left, where this controller always
	 * lays it out.
	 */
	public void setMode(int mode) {
	}

	/**
	 * 1: a drag anywhere on the content opens the menu. 2 (any other value): no drag opens it, so
	 * the content keeps every swipe. Closing drags work in every mode.
	 */
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void applyShadowWidth() {
		shadowWidth = getResources().getDimensionPixelSize(R.dimen.shadow_width);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	/**
	 * The menu is as wide as this view less the behind offset.
	 */
	public void applyBehindOffset() {
		behindOffset = getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.rightMargin = behindOffset;
		behind.setLayoutParams(params);
	}

	/**
	 * How dark the menu is while the content still covers it: 0 not at all, 1 black.
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * Moves the activity's content view into this view and puts this view in its place. The
	 * content gets the window background, so the menu does not show through it.
	 */
	public void attachToActivity(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		above.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();

		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		above.addView(content);
		contentParent.addView(this);
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind);
	}

	public void setMenuListener(MenuListener listener) {
		menuListener = listener;
	}

	/**
	 * True from the moment the menu is opened (or starts to slide open) until it is closed.
	 */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * Slides the content back over the menu.
	 */
	public void closeMenu() {
		slideTo(false);
	}

	/**
	 * Sets the touch mode for the page just selected. MainFrameActivity passes 1 on the first page
	 * and 2 on the others, the values of setTouchModeAbove, so the pager keeps the swipes there.
	 */
	public void selectMenu(int mode) {
		setTouchModeAbove(mode);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// While the menu shows, the content takes no touches: a tap on it closes the menu.
			return menuShowing && ev.getX() >= above.getTranslationX();

		case MotionEvent.ACTION_MOVE:
			return dragging || startDrag(ev);

		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return menuShowing || touchMode == TOUCHMODE_FULLSCREEN;

		case MotionEvent.ACTION_MOVE:
			if (dragging || startDrag(ev)) {
				float offset = above.getTranslationX() + ev.getX() - lastX;
				long elapsed = ev.getEventTime() - lastTime;
				if (elapsed > 0) {
					velocity = (ev.getX() - lastX) * 1000 / elapsed;
				}
				lastX = ev.getX();
				lastTime = ev.getEventTime();
				setOffset(Math.max(0, Math.min(getOpenOffset(), offset)));
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// A fling decides by its direction, a slow release by where the content is.
				if (Math.abs(velocity) > minFlingVelocity) {
					slideTo(velocity > 0);
				} else {
					slideTo(above.getTranslationX() > getOpenOffset() / 2);
				}
			} else if (menuShowing && ev.getX() >= above.getTranslationX()) {
				closeMenu();
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				slideTo(menuShowing);
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float offset = above.getTranslationX();
		if (offset > 0) {
			// The menu is darker the more of it the content covers; the shadow runs along the
			// content's left edge.
			float percentOpen = offset / getOpenOffset();
			fadePaint.setColor(Color.argb((int) (fadeDegree * 255 * (1 - percentOpen)), 0, 0, 0));
			canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
			shadowDrawable.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	/**
	 * Moves the content to offset pixels from the left; the menu is hidden once fully covered.
	 */
	final void setOffset(float offset) {
		above.setTranslationX(offset);
		behind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private float getOpenOffset() {
		return getWidth() - behindOffset;
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
	}

	/**
	 * Starts a drag once the touch has moved past the slop, mostly sideways, in a direction that
	 * opens (touch mode 1 only) or closes the menu.
	 */
	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		boolean allowed = menuShowing ? dx < 0 : (dx > 0 && touchMode == TOUCHMODE_FULLSCREEN);
		if (allowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			lastX = ev.getX();
			lastTime = ev.getEventTime();
			velocity = 0;
			if (slideAnimator != null) {
				slideAnimator.cancel();
			}
		}
		return dragging;
	}

	private void slideTo(boolean show) {
		menuShowing = show;
		if (slideAnimator != null) {
			slideAnimator.cancel();
		}
		slideAnimator = ValueAnimator.ofFloat(above.getTranslationX(), show ? getOpenOffset() : 0);
		slideAnimator.setDuration(SLIDE_DURATION);
		slideAnimator.addUpdateListener(new SlideUpdateListener(this));
		slideAnimator.start();
	}

	/**
	 * Slides the content aside to show the menu.
	 */
	public void openMenu() {
		slideTo(true);
	}
}
