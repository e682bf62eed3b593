/*
 * Shows four action icons in a container during a drag and turns the drag into a pick of one of
 * them. The constructor inflates the layout, registers itself as the SkyView's touch listener, and
 * applies the icon backgrounds for the stored clock colour. onTouch first pulls any point outside
 * a circle back onto its edge. It then shows the icons on down, marks the icon under the finger as
 * pressed on move, and on up hides them and reports that icon, then the drag end, to the
 * LockDragListener.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.SettingsStore;

/**
 * 开锁
 * 
 * 
 */
public class LockOpenWidget extends RelativeLayout implements TouchListener {

	private static final String TAG = LockOpenWidget.class.getSimpleName();
	private LockDragListener listener;
	private ImageView mailIcon;
	private ImageView cameraIcon;
	private ImageView unlockIcon;
	private ImageView phoneIcon;
	/**
	 * Source of the touch events passed to onTouch.
	 */
	private SkyView skyView;
	private View iconContainer;
	private Vibrator vibrator;

	public LockOpenWidget(Context context) {
		this(context, null);
	}

	public LockOpenWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_lock_open, this);
		mailIcon = (ImageView) findViewById(R.id.mail);
		cameraIcon = (ImageView) findViewById(R.id.camera);
		unlockIcon = (ImageView) findViewById(R.id.unlock);
		phoneIcon = (ImageView) findViewById(R.id.phone);
		skyView = (SkyView) findViewById(R.id.skyView);
		iconContainer = findViewById(R.id.ico_container);
		skyView.setListener(this);
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		updateTheme();
	}

	/**
	 * 设置滑动屏解锁监听器
	 * */
	public final void setOnLockListener(LockDragListener listener) {
		this.listener = listener;
	}

	/**
	 * Reapplies the theme so that a changed clock colour shows without rebuilding the widget.
	 */
	public final void reset() {

		updateTheme();
		invalidate();
	}

	private void updateTheme() {
		// Colours 0, 1 and 2 each choose a background set; any other value leaves the current
		// backgrounds.
		switch (SettingsStore.getClockColor()) {
		case 0:
			iconContainer.setBackgroundResource(R.drawable.lock_time_circle_bg_selector);
			mailIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_selector);
			cameraIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_selector);
			unlockIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_selector);
			phoneIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_selector);
			break;
		case 1:
			iconContainer.setBackgroundResource(R.drawable.lock_time_circle_bg_black_selector);
			mailIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_black_selector);
			cameraIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_black_selector);
			unlockIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_black_selector);
			phoneIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_black_selector);
			break;
		case 2:
			iconContainer.setBackgroundResource(R.drawable.lock_time_circle_bg_pink_selector);
			mailIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_pink_selector);
			cameraIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_pink_selector);
			unlockIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_pink_selector);
			phoneIcon.setBackgroundResource(R.drawable.lock_open_ico_bg_pink_selector);
			break;
		}

		// Applied after the backgrounds, so every icon ends with 15 dp padding on each side.
		final int PADDING = DisplayUtil.dpToPx(getContext(), 15);

		mailIcon.setPadding(PADDING, PADDING, PADDING, PADDING);
		cameraIcon.setPadding(PADDING, PADDING, PADDING, PADDING);
		unlockIcon.setPadding(PADDING, PADDING, PADDING, PADDING);
		phoneIcon.setPadding(PADDING, PADDING, PADDING, PADDING);
	}

	@Override
	public final void onTouch(final MotionEvent event) {
		// 以控件中心为圆心，半径 = 短边的一半 - 图标宽度 / 2
		final int ox = getWidth() / 2;
		final int oy = getHeight() / 2;
		// E.g. a 600 by 800 view with 100 px icons gives centre (300, 400) and radius 300 - 50 =
		// 250.
		final int radius = Math.min(ox, oy) - mailIcon.getWidth() / 2;

		if (CommonUtils.distance(ox, oy, event.getX(), event.getY()) <= radius) {
			// 如果点在圆内，不处理
		} else {
			// 如果点在圆外，将它沿原方向移到圆周上

			// 方向不变时：(y - oy)^2 = r^2 / (((x - ox) / (y - oy))^2 + 1)
			final double y = (radius * radius)
					/ (Math.pow((event.getX() - ox) / (event.getY() - oy), 2) + 1);
			// sqrt yields only the size, so the sign of the original y offset is put back to keep
			// the point on its side. When y equals oy, the float division gives infinity, so y
			// becomes 0 and newY is 0.
			final double newY = Math.sqrt(y) * ((event.getY() - oy) < 0.0F ? -1 : 1);
			// Level with the centre, the point goes straight left or right onto the circle.
			final float newX = (float) ox + (float) (event.getY() == oy ? Math.signum(event.getX() - ox) * radius
					: (event.getX() - ox) * newY / (event.getY() - oy));
			// E.g. with the numbers above, a touch at (300, 0) gives y 62500, newY -250 and newX
			// 300, so the event moves to (300, 150).
			event.setLocation(newX, (float) newY + oy);
		}

		switch (event.getAction()) {

		// Reports the drag start before fading the icons in.
		case MotionEvent.ACTION_DOWN:

			if (listener != null) {
				listener.onDragStart();
			}

			setIconsVisible(true);
			break;

		case MotionEvent.ACTION_MOVE:

			// Icons are tested in a fixed order and the first hit wins; only that icon stays
			// pressed.
			if (isTouchInside(event, mailIcon)) {

				if (!mailIcon.isPressed()) {
					mailIcon.setPressed(true);
				}

				clearPressedExcept(mailIcon);
			} else if (isTouchInside(event, cameraIcon)) {

				if (!cameraIcon.isPressed()) {
					cameraIcon.setPressed(true);
				}

				clearPressedExcept(cameraIcon);
			} else if (isTouchInside(event, unlockIcon)) {

				if (!unlockIcon.isPressed()) {
					unlockIcon.setPressed(true);
				}

				clearPressedExcept(unlockIcon);
			} else if (isTouchInside(event, phoneIcon)) {

				if (!phoneIcon.isPressed()) {
					phoneIcon.setPressed(true);
				}

				clearPressedExcept(phoneIcon);
			} else {
				// Outside every icon, all pressed states are cleared.
				clearPressedExcept(null);
			}

			break;

		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP, but for the icons: they hide and none is reported.
		case MotionEvent.ACTION_CANCEL:
			// Icons are hidden before any listener call.
			setIconsVisible(false);

			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// a cancelled gesture selects no icon
			} else if (isTouchInside(event, mailIcon)) {

				if (listener != null) {
					// Reports the view id of the chosen icon.
					listener.onIconSelected(mailIcon.getId());
				}

			} else if (isTouchInside(event, cameraIcon)) {

				if (listener != null) {
					listener.onIconSelected(cameraIcon.getId());
				}

			} else if (isTouchInside(event, unlockIcon)) {

				if (listener != null) {
					listener.onIconSelected(unlockIcon.getId());
				}

			} else if (isTouchInside(event, phoneIcon)) {

				if (listener != null) {
					listener.onIconSelected(phoneIcon.getId());
				}

			}

			// onDragEnd follows any onIconSelected call and fires even when no icon is hit.
			if (listener != null) {
				listener.onDragEnd();
			}

			break;
		}

	}

	/**
	 * 判断触摸点是否落在指定图标范围内
	 * */
	private static boolean isTouchInside(MotionEvent event, View circleView) {
		// Compares the event coordinates with the view's bounds in its parent; the inequalities
		// are strict, so a point on an edge counts as outside.
		if (event.getX() > circleView.getLeft() && event.getX() < circleView.getRight()
				&& event.getY() > circleView.getTop() && event.getY() < circleView.getBottom()) {
			return true;
		} else {
			return false;
		}
	}

	private void setIconsVisible(boolean visible) {
		if (visible) {
			iconContainer.setVisibility(View.VISIBLE);
			// Each call loads a fresh animation from resources.
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
			iconContainer.startAnimation(animation);
		} else {
			// INVISIBLE keeps the container's space in the layout, so hiding it does not shift
			// other views.
			iconContainer.setVisibility(View.INVISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
			iconContainer.startAnimation(animation);
		}
	}

	/**
	 * Unpresses every icon other than viewToSkip; null unpresses all four.
	 */
	private void clearPressedExcept(View viewToSkip) {
		if (mailIcon != viewToSkip && mailIcon.isPressed()) {
			mailIcon.setPressed(false);
		}

		if (cameraIcon != viewToSkip && cameraIcon.isPressed()) {
			cameraIcon.setPressed(false);
		}

		if (unlockIcon != viewToSkip && unlockIcon.isPressed()) {
			unlockIcon.setPressed(false);
		}

		if (phoneIcon != viewToSkip && phoneIcon.isPressed()) {
			phoneIcon.setPressed(false);
		}
	}
}
