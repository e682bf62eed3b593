package com.lanveno.vservice.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StyleableIds;

/**
 * A compound button drawn as a sliding switch. The switch always sits at the right edge inside the
 * padding. Its thumb is dragged or flung between 0 (off) and getThumbRange() (on).
 */
public class Switch extends CompoundButton {
    private Drawable trackDrawable;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private Drawable currentDrawable;
    private CharSequence textOn;
    private CharSequence textOff;
    private int innerPadding;
    private int minSwitchWidth; // minimum width of the entire switch
    private int textSpacing;
    private ColorStateList textColors;
    private TransformCallback transform;
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth; // width of the switch knob
    private int touchSlop;

    /**
     * Thumb offset in pixels from the inner left edge, kept between 0 and getThumbRange().
     */
    private float thumbPosition;
    /**
     * 0 means idle, 1 means a touch landed on the thumb but has not moved past the slop, and 2
     * means dragging.
     */
    private int dragState;
    private float touchX;
    private float touchY;

    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int trackLeft;
    private int trackTop;
    private int trackRight;
    private int trackBottom;
    private Layout onTextLayout;
    private Layout offTextLayout;

    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.density = getResources().getDisplayMetrics().density;

        // Attribute indices follow StyleableIds.switchAttrs. The text appearance at index 6 is
        // applied only when it is set.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.switchAttrs, defStyle, R.style.WYStyle_Switch);
        trackDrawable = a.getDrawable(0);
        onDrawable = a.getDrawable(1);
        offDrawable = a.getDrawable(2);
        textOn = a.getText(3);
        textOff = a.getText(4);
        innerPadding = a.getDimensionPixelSize(5, 0);
        minSwitchWidth = a.getDimensionPixelSize(7, 0);

        textSpacing = a.getDimensionPixelSize(8, 0);

        final int appearance = a.getResourceId(6, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }

        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // This also picks currentDrawable, which onMeasure and onDraw dereference without a null
        // check.
        setChecked(isChecked());

        setOnClickListener(new SwitchClickListener(this));
    }

    /**
     * onDraw paints trackDrawable as the moving thumb, so this replaces the thumb image.
     */
    public final void setTrackDrawable(){
        trackDrawable = getContext().getResources().getDrawable(R.drawable.btn_switcher_pink);
        requestLayout();
    }

    /**
     * When checked, the new drawable is only stored and shows on the next setChecked(false).
     */
    public final void setOffDrawable(int resId){
        offDrawable = getContext().getResources().getDrawable(resId);
        if (!isChecked()) {
            currentDrawable = offDrawable;
            requestLayout();
        }
    }

    private void setSwitchTextAppearance(Context context, int resId) {
        TypedArray appearance = context.obtainStyledAttributes(resId, StyleableIds.switchTextAppearanceAttrs);

        ColorStateList colors;
        int ts;
        colors = appearance.getColorStateList(0);
        if (colors != null) {
            textColors = colors;
        } else {
            // If no color set, use the standard color as the text color.
            textColors = getTextColors();
        }

        ts = appearance.getDimensionPixelSize(1, 0);
        // A size of 0 means unset and keeps the paint's current size.
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                requestLayout();
            }
        }

        int typefaceIndex, styleIndex;
        typefaceIndex = appearance.getInt(3, -1);
        styleIndex = appearance.getInt(2, -1);

        Typeface tf = null;
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;
            case 2:
                tf = Typeface.SERIF;
                break;
            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }

        // Styles the typeface cannot supply are faked. E.g. styleIndex 3 (bold and italic) on a
        // bold-only typeface gives need = 2, so only the -0.25 skew is applied.
        if (styleIndex > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(styleIndex);
            } else {
                tf = Typeface.create(tf, styleIndex);
            }

            applyTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            int need = styleIndex & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            applyTypeface(tf);
        }

        // The transform stays inert until onTransform turns upper-casing on.
        if (appearance.getBoolean(8, false)) {
            transform = new AllCapsTransform(getContext());
            transform.onTransform();
        } else {
            transform = null;
        }

        appearance.recycle();
    }

    private void applyTypeface(Typeface tf) {
        // Comparing references, so the layout is redone only when the typeface object changes.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);

            // Update text layout
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text layouts are built once and cached, so later text or transform changes do not
        // rebuild them.
        if (onTextLayout == null) {
            onTextLayout = createLayout(textOn);
        }
        if (offTextLayout == null) {
            offTextLayout = createLayout(textOff);
        }

        currentDrawable.getPadding(paddingRect);
        int width = Math.max(onTextLayout.getWidth(), offTextLayout.getWidth());
        // E.g. texts of 40 and 30 px, innerPadding 4 and drawable padding 2+2 give
        // max(minSwitchWidth, 80+16+4) = 100.
        width = Math.max(minSwitchWidth, 2 * width + 4 * innerPadding + paddingRect.left
                + paddingRect.right);
        int height = currentDrawable.getIntrinsicHeight();
        // The thumb is as wide as the drawable is tall, which makes it square.
        thumbWidth = height;
        switchWidth = width;
        switchHeight = height;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view is grown to the switch height when the label alone would be shorter.
        if (getMeasuredHeight() < height) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private Layout createLayout(CharSequence text) {
        if (transform != null) {
            text = transform.getTransformation(text, this);
        }
        float width = Layout.getDesiredWidth(text, textPaint);
        // Wrapped at its own desired width rounded up, so the text stays on one line.
        return new StaticLayout(text, textPaint, (int) Math.ceil(width),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event feeds the tracker, which the fling check on ACTION_UP relies on.
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                if (isEnabled()) {
                    trackDrawable.getPadding(paddingRect);
                    // The hit box is the thumb rectangle, from trackTop to trackBottom, grown by
                    // touchSlop on each side.
                    final int thumbRange = trackTop - touchSlop;
                    final int thumbLeft = trackLeft + (int) (thumbPosition + 0.5f) - touchSlop;
                    final int thumbRight = thumbLeft + thumbWidth + paddingRect.left
                            + paddingRect.right + 2 * touchSlop;
                    final int thumbBottom = trackBottom + touchSlop;
                    // A down outside the hit box leaves dragState at 0, so the gesture goes to
                    // super as a normal click.
                    if (x > thumbLeft && x < thumbRight && y > thumbRange && y < thumbBottom) {
                        dragState = 1;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (dragState) {
                    case 1: {
                        float x = ev.getX();
                        float y = ev.getY();
                        if (Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) {
                            dragState = 2;
                            // From here on, parents may not intercept, so a scrolling container
                            // cannot take over the drag.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchX = x;
                            touchY = y;
                            return true;
                        }
                        break;
                    }
                    case 2: {
                        float maxTouchX = ev.getX();
                        // The position is clamped to the thumb range. touchX moves only when the
                        // position changes, so after overshooting an end the thumb resumes only
                        // once the finger comes back to where it stopped.
                        float newPos = Math.max(0, Math.min(maxTouchX - touchX + thumbPosition, getThumbRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            touchX = maxTouchX;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragState == 2) {
                    dragState = 0;

                    // Only an ACTION_UP on an enabled view commits. A cancel, or a disabled view,
                    // reverts.
                    final boolean commitChange = action == MotionEvent.ACTION_UP && isEnabled();
                    final boolean newState;
                    if (commitChange) {
                        velocityTracker.computeCurrentVelocity(1000);
                        float xvel = velocityTracker.getXVelocity();
                        // Velocity is in pixels per second. A fast fling decides by direction
                        // (rightward means on); otherwise the thumb's side of the midpoint
                        // decides.
                        if (Math.abs(xvel) > minFlingVelocity) {
                            newState = xvel > 0;
                        } else {
                            newState = isThumbPastHalf();
                        }
                    } else {
                        newState = isChecked();
                    }

                    // Send cancel event
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    // super gets a cancel copy so the pressed state ends without the drag also
                    // counting as a click.
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    if (commitChange) {
                        setChecked(newState);
                    } else {
                        // Revert thumb position
                        setChecked(isChecked());
                    }

                    return true;
                } else {
                    // A tap, or a touch that never passed the slop, falls through to super and can
                    // become a click.
                    dragState = 0;
                    velocityTracker.clear();
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isThumbPastHalf() {
        final int thumbRange = getThumbRange();
        // Integer halving; e.g. a range of 61 counts as past half from 30.
        return thumbPosition >= thumbRange / 2;
    }

    private void setThumbPosition(boolean checked) {
        thumbPosition = checked ? getThumbRange() : 0;
    }

    /**
     * The thumb snaps to the end matching the state, and the background switches between
     * onDrawable and offDrawable.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Record new position
        setThumbPosition(isChecked());

        if (checked) {
            currentDrawable = onDrawable;
        } else {
            currentDrawable = offDrawable;
        }
        if (currentDrawable != null) {
            currentDrawable.setState(getDrawableState());
        }

        // Refresh display
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass snaps the thumb back to the end matching the checked state.
        setThumbPosition(isChecked());

        int contentRight = getWidth() - getPaddingRight();
        int contentLeft = contentRight - switchWidth;
        int contentTop;
        int contentBottom;

        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                contentTop = getPaddingTop();
                contentBottom = contentTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // E.g. padding 0, height 100 and switchHeight 40 give a top of 30.
                contentTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                contentBottom = contentTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                contentBottom = getHeight() - getPaddingBottom();
                contentTop = contentBottom - switchHeight;
                break;
        }

        trackLeft = contentLeft;
        trackTop = contentTop;
        trackRight = contentRight;
        trackBottom = contentBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int switchLeft = trackLeft;
        int switchTop = trackTop;
        int switchRight = trackRight;
        int switchBottom = trackBottom;

        // Draw the switch
        currentDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        currentDrawable.draw(canvas);

        canvas.save();

        currentDrawable.getPadding(paddingRect);
        final int switchInnerLeft = switchLeft + paddingRect.left;
        final int switchInnerTop = switchTop + paddingRect.top;
        final int switchInnerRight = switchRight - paddingRect.right;
        final int switchInnerBottom = switchBottom - paddingRect.bottom;
        // Clipped horizontally to the inner padding so the thumb cannot be drawn past the track
        // ends.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        trackDrawable.getPadding(paddingRect);
        // Rounded to the nearest pixel, the same way as in the hit test.
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb bounds are widened by the thumb drawable's own padding, so its visible part
        // spans thumbWidth.
        final int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;

        trackDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        trackDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors
                    .getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // Shows the label of the side the thumb is on, centred on the thumb.
        Layout switchText = isThumbPastHalf() ? onTextLayout : offTextLayout;
        if (switchText != null) {
            canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                    (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
            switchText.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves room to the right of the label for the switch. The spacing is added only when
        // the label is non-empty.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += textSpacing;
        }
        return padding;
    }

    private int getThumbRange() {
        if (currentDrawable == null)
            return 0;

        currentDrawable.getPadding(paddingRect);
        // E.g. switchWidth 100, thumbWidth 36 and padding 2+2 give a range of 60.
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    private final Rect paddingRect = new Rect();

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot for the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] myDrawableState = getDrawableState();
        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }
        if (currentDrawable != null) {
            currentDrawable.setState(myDrawableState);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets both drawables schedule and invalidate through this view.
        return super.verifyDrawable(who) || who == trackDrawable || who == currentDrawable;
    }
}
