/*
 * A two-state toggle built on CompoundButton that draws a track with a sliding thumb at the right
 * end of its text, and an on or off label centred on the thumb. The constructor reads styled
 * attributes and calls setForceChecked, which picks the track drawable that onMeasure, onLayout
 * and onDraw all need. onMeasure builds the cached label layouts and sizes the track and the
 * square thumb; onLayout places the track and resets the thumb from the checked state; onDraw
 * paints from those values. A press on the thumb becomes a drag once it passes the touch slop,
 * moving thumbPosition within the scroll range. On release, a fling direction or the thumb's side
 * of the halfway point decides the new state, which setChecked commits unless an OnConfirmListener
 * vetoes it.
 */
package com.lanveno.vservice.ui.widget;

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
import com.lanveno.vservice.widget.AllCapsTransform;
import com.lanveno.vservice.widget.TransformCallback;

/**
 * A Switch is a two-state toggle switch widget that can select between two options. The user may
 * drag the "thumb" back and forth to choose the selected option. The "on" and "off" text displayed
 * on the switch, if any, may be customized using text appearance attributes or by specify
 * {@link #setTextOff(CharSequence)} or {@link #setTextOn(CharSequence)}.
 * The drawables of the thumb and track are also customizable.
 *
 */
public class Switch extends CompoundButton {
	// Enum for the "typeface" XML parameter.
	private static final int SANS = 1;
	/**
	 * Typeface codes read from the text appearance and matched in applyTextAppearanceTypeface.
	 */
	private static final int SERIF = 2;
	private static final int MONOSPACE = 3;

	// Touch mode
	private static final int TOUCH_MODE_IDLE = 0;
	/**
	 * touchMode steps from IDLE to DOWN on a thumb press, then to DRAGGING once the finger passes
	 * touchSlop.
	 */
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;

	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	/**
	 * setForceChecked copies one of these two into trackDrawable according to the checked state.
	 */
	private Drawable trackOffDrawable;
	private Drawable trackOnDrawable;
	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchMaxWidth;
	private int switchPadding;
	private CharSequence textOn;
	private CharSequence textOff;

	/**
	 * Cached label layouts; null means onMeasure rebuilds them with the current paint and
	 * transform.
	 */
	private Layout textOnLayout;
	private Layout textOffLayout;
	private TransformCallback transformer;

	/**
	 * Receives every event passed to onTouchEvent so stopDrag can measure fling speed.
	 */
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	/**
	 * Shared scratch rectangle filled by each getPadding call, so its contents depend on which
	 * drawable was queried last.
	 */
	private final Rect padding = new Rect();
	private final TextPaint textPaint;
	private ColorStateList textColors;

	private OnConfirmListener confirmListener;

	private int touchMode;

	/**
	 * Track bounds in view coordinates, set by onLayout and used by onDraw and hitThumb.
	 */
	private int switchTop;
	private int switchRight;
	private int switchLeft;
	private int switchBottom;

	/**
	 * 控制 thumb 的宽高
	 */
	private int thumbWidth;

	/**
	 * 控制 track 的宽高
	 */
	private int switchWidth;
	private int switchHeight;
	/**
	 * Thumb offset in pixels from the track's padded left edge: 0 when off, getThumbScrollRange()
	 * when on.
	 */
	private float thumbPosition;
	private int touchSlop;
	private float lastTouchX;
	private float lastTouchY;
	private int minFlingVelocity;

	/**
	 * Added to the drawable state in onCreateDrawableState whenever the switch is checked.
	 */
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, R.style.V_Switch);
		thumbDrawable = typedArray.getDrawable(0);
		trackOffDrawable = typedArray.getDrawable(2);
		trackOnDrawable = typedArray.getDrawable(1);
		textOn = typedArray.getText(3);
		textOff = typedArray.getText(4);
		thumbTextPadding = typedArray.getDimensionPixelSize(5, 0);
		switchMinWidth = typedArray.getDimensionPixelSize(7, 0);
		// The default max width of Integer.MAX_VALUE leaves the width in onMeasure unbounded
		// unless the style sets one.
		switchMaxWidth = typedArray.getDimensionPixelSize(8, Integer.MAX_VALUE);
		switchPadding = typedArray.getDimensionPixelSize(9, 0);

		int appearance = typedArray.getResourceId(6, 0);
		if (appearance != 0) {
			setSwitchTextAppearance(context, appearance);
		}

		typedArray.recycle();

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		refreshDrawableState();
		// Selects the on or off track and places the thumb; trackDrawable stays null until this
		// runs, and onMeasure and onDraw use it directly.
		setForceChecked(isChecked());

		setOnClickListener(new SwitchClickListener(this));
	}

	/**
	 * Builds a single-line layout exactly as wide as the text, rounded up, after applying the
	 * all-caps transform if one is set.
	 */
	private Layout makeLayout(CharSequence text) {
		CharSequence transformed =
			(transformer != null) ? transformer.getTransformation(text, this) : text;
		return new StaticLayout(transformed, textPaint,
			(int) Math.ceil(Layout.getDesiredWidth(transformed, textPaint)),
			Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	public void setSwitchTextAppearance(Context context, int resid) {
		TypedArray appearance = context.obtainStyledAttributes(resid, R.styleable.TextAppearanceSwitch);

		ColorStateList textColor = appearance.getColorStateList(0);
		if (textColor != null) {
			textColors = textColor;
		} else {
			// If no color set, use the standard
			textColors = getTextColors();
		}

		int textSize = appearance.getDimensionPixelSize(1, 0);
		// A size of 0 means the appearance sets none; a relayout is requested only when the size
		// really changes.
		if (textSize != 0 && textSize != textPaint.getTextSize()) {
			textPaint.setTextSize(textSize);
			requestLayout();
		}

		int typefaceIndex = appearance.getInt(3, -1);
		int styleIndex = appearance.getInt(2, -1);

		boolean allCaps = appearance.getBoolean(8, false);
		if (allCaps) {
			transformer = new AllCapsTransform(getContext());
			transformer.onTransform();
		} else {
			transformer = null;
		}

		appearance.recycle();

		applyTextAppearanceTypeface(typefaceIndex, styleIndex);
		// The label layouts are discarded so the next measure rebuilds them with the new paint and
		// transform.
		textOnLayout = textOffLayout = null;
	}

	/**
	 * Picks the typeface for the given index and applies it with the given style.
	 */
	private void applyTextAppearanceTypeface(int typefaceIndex, int styleIndex) {
		Typeface tf = null;

		switch (typefaceIndex) {
			case SANS:
				tf = Typeface.SANS_SERIF;
				break;
			case SERIF:
				tf = Typeface.SERIF;
				break;
			case MONOSPACE:
				tf = Typeface.MONOSPACE;
				break;
		}

		setTypefaceAndStyle(tf, styleIndex);
	}

	/**
	 * Style bits that the chosen typeface cannot supply are faked on the paint; for example
	 * bold-italic on a bold-only face gives need 3 & ~1 = 2, so only italic is faked with a -0.25
	 * skew.
	 */
	public void setTypefaceAndStyle(Typeface tf, int style) {
		if (style > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}

			setSwitchTypeface(tf);
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			int need = style & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		int[] myDrawableState = getDrawableState();

		// Set the state of both drawables.
		//
		// Note: Drawables must be aware of the union of _all_ the state of the Switch
		// e.g. thumb_pressed, track_focused, etc.
		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}

		invalidate();
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves the switch's width on the right so the text lays out to its left; the extra gap
		// is added only when there is text.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += switchPadding;
		}
		return padding;
	}

	public int getSwitchMinWidth() {
		return switchMinWidth;
	}

	public int getSwitchPadding() {
		return switchPadding;
	}

	public CharSequence getTextOff() {
		return textOff;
	}

	public CharSequence getTextOn() {
		return textOn;
	}

	public Drawable getThumbDrawable() {
		return thumbDrawable;
	}

	public int getThumbTextPadding() {
		return thumbTextPadding;
	}

	public Drawable getTrackDrawable() {
		return trackDrawable;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so the checked state fits when it is merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Local copies are shrunk by padding below while the fields keep the full track bounds.
		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(padding);
		// Remove the track padding; the vertical inset only centers the text
		switchLeft += padding.left;
		final int textTop = switchTop + padding.top;
		switchRight -= padding.right;
		final int textBottom = switchBottom - padding.bottom;

		// The clip drops only the track's side padding, so the thumb is cut at the inner edges but
		// keeps the full height.
		canvas.clipRect(switchLeft, switchTop, switchRight, switchBottom);

		thumbDrawable.getPadding(padding);

		// The thumb is pulled left by its own left padding, so its visible body starts at the
		// padded track edge when thumbPosition is 0.
		final int thumbInitialLeft = switchLeft - padding.left;
		final int thumbLeft = thumbInitialLeft + (int) (thumbPosition + 0.5f);
		final int thumbRight = switchLeft + (int) (thumbPosition + 0.5f) +
			thumbWidth + padding.right;
		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(),
				textColors.getDefaultColor()));
		}

		textPaint.drawableState = getDrawableState();

		// The label follows the thumb's side of the midpoint, not isChecked(), so it flips halfway
		// through a drag.
		Layout switchText = getTargetCheckedState() ? textOnLayout : textOffLayout;
		if (switchText != null) {
			// Centres the label on the thumb; for example a thumb from 100 to 160 and a 20 px
			// label gives x = 130 - 10 = 120.
			canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
				(textTop + textBottom) / 2 - switchText.getHeight() / 2);
			switchText.draw(canvas);
		}

		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs before the bounds are set and needs switchWidth and thumbWidth from onMeasure.
		setThumbPosition(isChecked());

		int switchRight;
		int switchLeft;
		int switchTop;
		int switchBottom;

		// The track is right-aligned against the right padding.
		final int switchWidth = getWidth() - getPaddingRight();
		switchRight = switchWidth;
		switchLeft = switchRight - this.switchWidth;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
			default:
			case Gravity.TOP:
				switchTop = getPaddingTop();
				switchBottom = switchTop + this.switchHeight;
				break;

			// For example top padding 4, height 48, bottom padding 4 and track height 30 give (4 +
			// 48 - 4) / 2 - 15 = 9.
			case Gravity.CENTER_VERTICAL:
				switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
					this.switchHeight / 2;
				switchBottom = switchTop + this.switchHeight;
				break;

			case Gravity.BOTTOM:
				switchBottom = getHeight() - getPaddingBottom();
				switchTop = switchBottom - this.switchHeight;
				break;
		}

		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Label layouts are reused until a label or its text appearance changes.
		if (textOnLayout == null) {
			textOnLayout = makeLayout(textOn);
		}
		if (textOffLayout == null) {
			textOffLayout = makeLayout(textOff);
		}

		trackDrawable.getPadding(padding);
		final int maxTextWidth = Math.max(textOnLayout.getWidth(), textOffLayout.getWidth());

		// Room for two labels plus four thumb text paddings and the track padding, clamped to the
		// min and max; for example labels of 30, padding 6 and 2 + 2 give 88, raised to a min of
		// 100.
		final int switchWidth = Math.min(switchMaxWidth, Math.max(switchMinWidth,
			maxTextWidth * 2 + thumbTextPadding * 4 + padding.left + padding.right));
		final int switchHeight = trackDrawable.getIntrinsicHeight();

		// The thumb is square, as wide as the track is tall.
		int thumbWidth = switchHeight;

		// These are stored before super.onMeasure because that call reads getCompoundPaddingRight,
		// which uses switchWidth.
		this.thumbWidth = thumbWidth;
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The view is never measured shorter than the track.
		if (getMeasuredHeight() < switchHeight) {
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();
				// A press off the thumb leaves touchMode IDLE and is handled only as a normal
				// press or click.
				if (isEnabled() && hitThumb(x, y)) {
					touchMode = TOUCH_MODE_DOWN;
					lastTouchX = x;
					lastTouchY = y;
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				switch (touchMode) {
					case TOUCH_MODE_IDLE:
						// Didn't target the thumb, treat normally.
						break;

					case TOUCH_MODE_DOWN: {
						final float x = event.getX();
						final float y = event.getY();
						// Either axis passing the slop turns the press into a drag; from then on
						// the parent may not intercept and the event bypasses super.
						if (Math.abs(x - lastTouchX) > touchSlop ||
							Math.abs(y - lastTouchY) > touchSlop) {
							touchMode = TOUCH_MODE_DRAGGING;
							getParent().requestDisallowInterceptTouchEvent(true);
							lastTouchX = x;
							lastTouchY = y;
							return true;
						}
						break;
					}

					case TOUCH_MODE_DRAGGING: {
						final float x = event.getX();
						final float dx = x - lastTouchX;
						// The thumb moves by the finger's x delta, clamped to [0, scroll range];
						// lastTouchX only advances when the thumb moves, so a finger past an end
						// must return before the thumb follows.
						float newPos = Math.max(0,
							Math.min(thumbPosition + dx, getThumbScrollRange()));
						if (newPos != thumbPosition) {
							thumbPosition = newPos;
							lastTouchX = x;
							invalidate();
						}
						return true;
					}
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (touchMode == TOUCH_MODE_DRAGGING) {
					stopDrag(event);
					return true;
				}
				// A press that never became a drag resets here and reaches super, where it can act
				// as a click.
				touchMode = TOUCH_MODE_IDLE;
				velocityTracker.clear();
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Sends super a cancelled copy of the event so the ended drag is not also taken as a click;
	 * the copy is recycled afterwards.
	 */
	private void dispatchCancelEvent(MotionEvent ev) {
		final MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void commitChecked(boolean checked) {
		setChecked(checked);
	}

	/**
	 * Hit box is the thumb widened by touchSlop on every side.
	 */
	private boolean hitThumb(float x, float y) {
		thumbDrawable.getPadding(padding);
		final int thumbTop = switchTop - touchSlop;
		final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int thumbRight = thumbLeft + thumbWidth +
			padding.left + padding.right + 2 * touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	private void stopDrag(MotionEvent ev) {
		touchMode = TOUCH_MODE_IDLE;
		// Only a real release on an enabled switch picks a new state; a cancel or a disabled
		// switch recommits the current one.
		final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		dispatchCancelEvent(ev);
		if (commitChange) {
			// Velocity is measured in pixels per second; a fling faster than the system minimum
			// decides by direction, rightward meaning on.
			velocityTracker.computeCurrentVelocity(1000);
			final float xvel = velocityTracker.getXVelocity();
			final boolean newState;

			if (Math.abs(xvel) > minFlingVelocity) {
				newState = xvel > 0;
			} else {
				newState = getTargetCheckedState();
			}

			commitChecked(newState);
		} else {
			commitChecked(isChecked());
		}
	}

	private boolean getTargetCheckedState() {
		// Halfway test using integer division; for example a range of 41 gives 20, so a position
		// of 20 counts as on.
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(padding);
		// Example: width 100, thumb 30 and track padding 2 + 2 give a range of 66; without a track
		// it is 0.
		return switchWidth - thumbWidth - padding.left - padding.right;
	}

	private void setThumbPosition(boolean checked) {
		thumbPosition = checked ? getThumbScrollRange() : 0;
	}

	@Override
	public void setChecked(boolean checked) {
		// A confirm listener whose onPreCheck returns true blocks the change; setForceChecked
		// skips this check.
		if (confirmListener == null
			|| !confirmListener.onPreCheck()) {
			setForceChecked(checked);
		}
	}

	/**
	 * Applies the state, snaps the thumb to the matching end and swaps in the on or off track.
	 */
	public void setForceChecked(boolean checked) {
		super.setChecked(checked);
		setThumbPosition(isChecked());
		if (checked) {
			trackDrawable = trackOnDrawable;
		} else {
			trackDrawable = trackOffDrawable;
		}
		invalidate();
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		confirmListener = listener;
	}

	public void setSwitchMinWidth(int pixels) {
		switchMinWidth = pixels;
		requestLayout();
	}

	public void setSwitchPadding(int pixels) {
		switchPadding = pixels;
		requestLayout();
	}

	public void setSwitchTypeface(Typeface tf) {
		// Compared by identity; a new typeface discards both label layouts so they are rebuilt at
		// the next measure.
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);
			textOnLayout = textOffLayout = null;
			requestLayout();
			invalidate();
		}
	}

	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		textOffLayout = null;
		requestLayout();
	}

	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		textOnLayout = null;
		requestLayout();
	}

	public void setThumbDrawable(Drawable thumb) {
		this.thumbDrawable = thumb;
		requestLayout();
	}

	public void setThumbResource(int resId) {
		setThumbDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setThumbTextPadding(int pixels) {
		thumbTextPadding = pixels;
		requestLayout();
	}

	public void setTrackDrawable(Drawable track) {
		// A track set here lasts only until the next setForceChecked, which swaps in the on or off
		// drawable.
		this.trackDrawable = track;
		requestLayout();
	}

	public void setTrackDrawableOff(int resId) {
		this.trackOffDrawable = getContext().getResources().getDrawable(resId);
		// The new off track becomes visible at once only when the switch is unchecked.
		if (!isChecked()) {
			this.trackDrawable = trackOffDrawable;
			requestLayout();
		}
	}

	public void setTrackResource(int resId) {
		setTrackDrawable(getContext().getResources().getDrawable(resId));
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets the thumb and the current track schedule their own invalidation through this view.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
