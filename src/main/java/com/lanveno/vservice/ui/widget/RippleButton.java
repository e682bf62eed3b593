/*
 * An ImageView toggle that shows one of two preloaded bitmaps and draws a filled circle behind the
 * image while a ripple runs. The bitmaps and the ripple color come from styled attributes at
 * indices 0, 1 and 4, defaulting to the platform checkbox drawables and white. setChecked swaps
 * the image and sends message 1 to a RippleHandler built around this view, and clicks go to a
 * RippleClickListener built the same way.
 */
package com.lanveno.vservice.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanveno.vservice.R;

public class RippleButton extends ImageView {
    boolean checked;
    float centerX;
    private float centerY;
    boolean rippling;
    float rippleRadius;
    Paint ripplePaint;
    private int rippleColor;
    int alpha;
    Handler handler;
    OnRippleClickListener rippleListener;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;

    public RippleButton(Context context) {
        this(context, null, 0);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RippleButton, defStyle, 0);
        /*
         * default background image
         */
        int checkedDrawableId = a.getResourceId(0,
                android.R.drawable.checkbox_on_background);
        int unCheckedDrawableId = a.getResourceId(1,
                android.R.drawable.checkbox_off_background);
        /*
         * the default ripple color (white)
         */
        rippleColor = a.getColor(4, Color.WHITE);
        a.recycle();

        /*
         * Pre-load material for image
         */
        checkedBitmap = BitmapFactory.decodeResource(context.getResources(), checkedDrawableId);
        uncheckedBitmap = BitmapFactory.decodeResource(context.getResources(), unCheckedDrawableId);

        // init must follow the attribute reads, since it uses rippleColor and uncheckedBitmap.
        init();
        setupClick();
    }

    @SuppressLint("HandlerLeak")
    private void init() {

        checked = false; // the initial state of the display is not selected

        alpha = 20; // default ripple transparency

        // set the ripple parameters
        rippling = false;
        rippleRadius = 0;
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setColor(rippleColor);
        // setColor also sets alpha from the color, so the alpha of 20 (of 255) must be applied
        // after it.
        ripplePaint.setAlpha(alpha);

        // init handler
        handler = new RippleHandler(this);

        // set button parameters
        setScaleType(ScaleType.CENTER);
        setImageBitmap(uncheckedBitmap);

        invalidate();
    }

    private void setupClick() {
        setOnClickListener(new RippleClickListener(this));
    }

    /**
     * Recycles both bitmaps and drops pending ripple messages 1, 2 and 3. setChecked uses the
     * handler and the bitmaps, so it must not be called after this.
     */
    public void release() {
        if (checkedBitmap != null) {
            checkedBitmap.recycle();
            checkedBitmap = null;
        }

        if (uncheckedBitmap != null) {
            uncheckedBitmap.recycle();
            uncheckedBitmap = null;
        }

        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn before the image so the image sits on top of it.
        if (rippling) {
            canvas.drawCircle(centerX, centerX, rippleRadius, ripplePaint);
        }

        canvas.save();
        // Shifts the image by centerX - centerY: a 100 x 140 view moves it up 20 px, putting its
        // center at (centerX, centerX), where the ripple circle is drawn.
        canvas.translate(0, centerX - centerY);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Set the state of the button
     */
    public void setChecked(boolean checked) {
        this.checked = checked;

        // show the image of the new state before the ripple starts
        rippling = true;
        if (this.checked) {
            setImageBitmap(checkedBitmap);
        } else {
            setImageBitmap(uncheckedBitmap);
        }

        // start the ripple
        handler.sendEmptyMessage(1);
    }

    public void setOnRippleClickListener(OnRippleClickListener listener) {
        this.rippleListener = listener;
    }

}
