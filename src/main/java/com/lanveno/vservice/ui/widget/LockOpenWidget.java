/*
 * A lock-screen drag control. A SkyView child forwards touches here through onTouch, and each
 * point is first clamped into a circle around the widget's center. Down shows the ring with an
 * enter animation and calls onDragStart. Move presses the icon under the point and unpresses the
 * rest. Up or cancel hides the ring, reports the icon under a released point, and calls onDragEnd.
 * Ring and icon backgrounds follow the stored clock color, which refresh reads again.
 */
package com.lanveno.vservice.ui.widget;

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
import com.lanveno.vservice.widget.LockDragListener;
import com.lanveno.vservice.widget.TouchListener;

/**
 * 锁屏拖动打开控件
 */
public class LockOpenWidget extends RelativeLayout implements TouchListener {
    /**
     * The four icons are hit-tested by their bounds within this layout.
     */
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView fourthIcon;
    /**
     * Shown while a drag is in progress and hidden when it ends.
     */
    private View ringView;
    private SkyView skyView;
    private LockDragListener dragListener;
    private Vibrator vibrator;

    public LockOpenWidget(Context context) {
        // Delegates so both constructors inflate and wire views the same way.
        this(context, null);
    }

    public LockOpenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Compares the event coordinates directly with the view's bounds in this layout, so both must
     * share this widget's coordinate space. The inequalities are strict, so points on an edge are
     * outside.
     */
    private boolean isInside(MotionEvent event, View view) {
        return event.getX() > view.getLeft()
            && event.getX() < view.getRight()
            && event.getY() > view.getTop()
            && event.getY() < view.getBottom();
    }

    // 将触摸点限制在以控件中心为圆心的圆内
    private MotionEvent clampToCircle(MotionEvent event) {
        // Example: a 600×800 widget with a 100 px icon gives origin (300,400) and radius 300 − 50
        // = 250.
        int originX = getWidth() / 2;
        int originY = getHeight() / 2;
        int radius = Math.min(originX, originY) - firstIcon.getWidth() / 2;
        // Points on or inside the circle are returned unchanged.
        if (!(CommonUtils.distance(originX, originY,
          event.getX(), event.getY()) <= radius)) {

            // A point outside the circle is projected onto the rim along the line from the center.
            // Here y = r*|dy|/dist with the sign of dy, and x = r*dx/dist. For example, dx 300 and
            // dy 400 (dist 500) give y 200 and x 150, so the point becomes (450,600).
            double y = Math.sqrt((radius * radius) / (1 + Math.pow((event.getX() - originX) / (event.getY() - originY), 2)));

            // The square root gives only a magnitude, so the sign of dy is restored here.
            y = event.getY() - originY < 0 ? -y : y;

            float x = originX + (float) ((event.getX() - originX) * radius
                    / CommonUtils.distance(originX, originY, event.getX(), event.getY()));
            // Mutates the caller's event, which is also the object returned.
            event.setLocation(x, (float) y + originY);
        }

        return event;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_lock_open, this);
        firstIcon = (ImageView) findViewById(R.id.first_icon);
        secondIcon = (ImageView) findViewById(R.id.second_icon);
        thirdIcon = (ImageView) findViewById(R.id.third_icon);
        fourthIcon = (ImageView) findViewById(R.id.fourth_icon);
        skyView = (SkyView) findViewById(R.id.ball_in_widget);
        ringView = findViewById(R.id.ring_in_widget);
        // Registers this widget as the receiver of the SkyView's touch events.
        skyView.setListener(this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        updateIcons();
    }

    private void updateIcons() {
        // Styles 0, 1 and 2 select the silver, golden or black set. Any other value leaves the
        // backgrounds as the layout defines them.
        int style = SettingsStore.getClockColor();
        switch (style) {
            case 0:
                ringView.setBackgroundResource(R.drawable.halo_bg_silver);
                firstIcon.setBackgroundResource(R.drawable.but_sms_silver);
                secondIcon.setBackgroundResource(R.drawable.but_sms_silver);
                thirdIcon.setBackgroundResource(R.drawable.but_sms_silver);
                fourthIcon.setBackgroundResource(R.drawable.but_sms_silver);
                break;

            case 1:
                ringView.setBackgroundResource(R.drawable.halo_bg_golden);
                firstIcon.setBackgroundResource(R.drawable.but_sms_golden);
                secondIcon.setBackgroundResource(R.drawable.but_sms_golden);
                thirdIcon.setBackgroundResource(R.drawable.but_sms_golden);
                fourthIcon.setBackgroundResource(R.drawable.but_sms_golden);
                break;

            case 2:
                ringView.setBackgroundResource(R.drawable.halo_bg_black);
                firstIcon.setBackgroundResource(R.drawable.but_sms_black);
                secondIcon.setBackgroundResource(R.drawable.but_sms_black);
                thirdIcon.setBackgroundResource(R.drawable.but_sms_black);
                fourthIcon.setBackgroundResource(R.drawable.but_sms_black);
                break;
        }

        // All four icons get 15 dp padding, whichever style applies.
        int p = DisplayUtil.dpToPx(getContext(), 15.0F);
        firstIcon.setPadding(p, p, p, p);
        secondIcon.setPadding(p, p, p, p);
        thirdIcon.setPadding(p, p, p, p);
        fourthIcon.setPadding(p, p, p, p);
    }

    private void onPressStart(MotionEvent event) {
        if (dragListener != null) {
            // The listener hears about the drag start before the ring appears.
            dragListener.onDragStart();
        }

        setIconsVisible(true);
    }

    private void highlightIcon(MotionEvent event) {
        // The first icon containing the point, in order first to fourth, is pressed and all others
        // are released. A point outside all four releases every icon.
        if (isInside(event, firstIcon)) {
            if (!firstIcon.isPressed()) {
                firstIcon.setPressed(true);
            }
            setUnPressedBut(firstIcon);
        } else if (isInside(event, secondIcon)) {
            if (!secondIcon.isPressed()) {
                secondIcon.setPressed(true);
            }
            setUnPressedBut(secondIcon);
        } else if (isInside(event, thirdIcon)) {
            if (!thirdIcon.isPressed()) {
                thirdIcon.setPressed(true);
            }
            setUnPressedBut(thirdIcon);
        } else if (isInside(event, fourthIcon)) {
            if (!fourthIcon.isPressed()) {
                fourthIcon.setPressed(true);
            }
            setUnPressedBut(fourthIcon);
        } else {
            setUnPressedBut(null);
        }
    }

    /**
     * Reports at most one selected icon by its view id, on a release only. onDragEnd then
     * always follows, on cancel as well.
     */
    private void onPressEnd(MotionEvent event) {
        // The ring is hidden before any callback, whether the gesture ended by release or cancel.
        setIconsVisible(false);

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // a cancelled gesture selects no icon
        } else if (isInside(event, firstIcon)) {
            if (dragListener != null) {
                dragListener.onIconSelected(firstIcon.getId());
            }
        } else if (isInside(event, secondIcon)) {
            if (dragListener != null) {
                dragListener.onIconSelected(secondIcon.getId());
            }
        } else if (isInside(event, thirdIcon)) {
            if (dragListener != null) {
                dragListener.onIconSelected(thirdIcon.getId());
            }
        } else if (isInside(event, fourthIcon)) {
            if (dragListener != null) {
                dragListener.onIconSelected(fourthIcon.getId());
            }
        }

        if (dragListener != null) {
            dragListener.onDragEnd();
        }
    }

    private void setIconsVisible(boolean visible) {
        // Visibility is set before a freshly loaded animation starts, on both entry and exit.
        if (visible) {
            ringView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_enter_anim);
            ringView.startAnimation(animation);
        } else {
            ringView.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_exit_anim);
            ringView.startAnimation(animation);
        }
    }

    private void setUnPressedBut(View view) {
        // Passing null releases all four icons.
        if ((firstIcon != view) && firstIcon.isPressed()) {
            firstIcon.setPressed(false);
        }
        if ((secondIcon != view) && secondIcon.isPressed()) {
            secondIcon.setPressed(false);
        }
        if ((thirdIcon != view) && thirdIcon.isPressed()) {
            thirdIcon.setPressed(false);
        }
        if ((fourthIcon != view) && fourthIcon.isPressed()) {
            fourthIcon.setPressed(false);
        }
    }

    public void refresh() {
        // Reads the clock color setting again, so a changed style takes effect.
        updateIcons();
        invalidate();
    }

    /**
     * 拖动事件
     *
     */
    @Override
    public void onTouch(MotionEvent event) {
        // Clamping comes first, so every case below hit-tests the point projected into the circle.
        event = clampToCircle(event);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
              onPressStart(event);
              break;

          case MotionEvent.ACTION_MOVE:
              highlightIcon(event);
              break;

          case MotionEvent.ACTION_UP:
          // Cancel shares the end path, where onPressEnd skips selection but still calls
          // onDragEnd.
          case MotionEvent.ACTION_CANCEL:
              onPressEnd(event);
              break;
        }
    }

    public void setLockDragListener(LockDragListener listener) {
        // Replaces any earlier listener; with null, every callback is skipped.
        dragListener = listener;
    }
}
