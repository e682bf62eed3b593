/*
 * Shows the image as a circle by painting a disc with a BitmapShader. The shader is scaled to
 * cover the area inside the border and is centered, with an optional background disc underneath
 * and a stroked border ring on top. Every setImage* call turns the image into a Bitmap and calls
 * setupBorder, which sets the view rect and border radius, or only records pendingSetup while
 * construction is unfinished. onDraw rebuilds the shader from the current bitmap and view rect
 * each time. Only CENTER_CROP is accepted as a scale type.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.DisplayUtil;

public class CircleImageView extends ImageView {

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * The view rect inset by borderWidth on every side; the image disc and its shader are fitted
	 * to it.
	 */
	private final RectF imageRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = 0;
	private int borderWidth = 0;

	private int bitmapHeight;
	private int bitmapWidth;
	private Bitmap bitmap;
	private float borderRadius;
	private BitmapShader shader;
	private float imageRadius;

	/**
	 * False while the super constructor runs; the last constructor sets it true once the
	 * attributes are read.
	 */
	private boolean laidOut;
	private int backgroundColor;
	private Paint backgroundPaint;
	private boolean pendingSetup;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls ImageView's setter directly, because the override below only validates and does
		// not store the value.
		super.setScaleType(DEFAULT_SCALE_TYPE);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		// attribute indices: 0 border width, 1 border color, 2 background color
		borderWidth = a.getDimensionPixelSize(0, 0);
		borderColor = a.getColor(1, 0);
		backgroundColor = a.getColor(2, 0);
		a.recycle();
		// setImage* calls made from the super constructor run before field initialisers such as
		// borderPaint. setupBorder therefore only records pendingSetup until this point.
		laidOut = true;
		if (pendingSetup) {
			setupBorder();
			pendingSetup = false;
		}
	}

	/**
	 * A BitmapDrawable's own bitmap is used as is; any other drawable is drawn into a new
	 * ARGB_8888 bitmap of its intrinsic size. If that allocation runs out of memory the result is
	 * null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Try to apply the drawable to canvas
				try {
					if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
							|| drawable.getIntrinsicHeight() <= 0) {
						// A 1x1 bitmap, also for a drawable without a size of its own; the CLAMP
						// shader spreads that pixel over the whole circle.
						bitmap = Bitmap.createBitmap(1, 1, DEFAULT_CONFIG);
					} else {
						bitmap = Bitmap.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(), DEFAULT_CONFIG);
					}

					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, canvas.getWidth(),
							canvas.getHeight());
					drawable.draw(canvas);
				} catch (OutOfMemoryError e) {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Before construction finishes it only records pendingSetup. Afterwards the radius keeps the
	 * centered stroke inside the view: a 100x80 view with border 4 gives min(38, 48) = 38, whose
	 * stroke reaches 40, half the height.
	 */
	private void setupBorder() {
		if (!laidOut) {
			pendingSetup = true;
			return;
		}
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		viewRect.set(0, 0, getWidth(), getHeight());
		borderRadius = Math.min(
				(viewRect.height() - borderWidth) / 2.0f,
				(viewRect.width() - borderWidth) / 2.0f);
		// Passing the default type is accepted by the override and changes nothing.
		setScaleType(DEFAULT_SCALE_TYPE);
		invalidate();
	}

	/**
	 * Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
	 * rect's height and centered horizontally; otherwise it is scaled to the width and centered
	 * vertically. For example, with overlap zero, a 200x100 bitmap in a 90x90 rect scales by 0.9
	 * to 180 wide, paddingX is -45, and (int)(-44.5) gives a shift of -44 plus borderWidth.
	 */
	private void updateShaderMatrix() {
		float paddingX;
		float paddingY;
		float scale;
		this.shaderMatrix.set(null);
		float overlap = DisplayUtil.dpToPx(this.getContext(), 0.0f);
		if (this.bitmapWidth * this.imageRect.height() > this.imageRect.width()
				* this.bitmapHeight) {
			scale = (this.imageRect.height() + overlap) / this.bitmapHeight;
			paddingX = (this.imageRect.width() - this.bitmapWidth * scale) * 0.5f;
			paddingY = -overlap / 2.0f;
		} else {
			scale = (this.imageRect.width() + overlap) / this.bitmapWidth;
			paddingY = (this.imageRect.height() - this.bitmapHeight * scale) * 0.5f;
			paddingX = -overlap / 2.0f;
		}

		this.shaderMatrix.setScale(scale, scale);
		this.shaderMatrix.postTranslate(
				(int) (paddingX + 0.5f) + this.borderWidth,
				(int) (paddingY + 0.5f) + this.borderWidth);
		this.shader.setLocalMatrix(this.shaderMatrix);
	}

	/**
	 * Runs on every onDraw, creating a new shader each time from the current bitmap and the
	 * viewRect last set by setupBorder. With no bitmap it changes nothing.
	 */
	public void setupShader() {
		if (this.bitmap != null) {
			this.bitmapHeight = this.bitmap.getHeight();
			this.bitmapWidth = this.bitmap.getWidth();
			this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			this.imagePaint.setAntiAlias(true);
			this.imagePaint.setShader(this.shader);
			this.imageRect.set(this.borderWidth, this.borderWidth, this.viewRect
					.width() - this.borderWidth, this.viewRect.height()
					- this.borderWidth);
			this.imageRadius = Math.min(
					this.imageRect.height() / 2.0f,
					this.imageRect.width() / 2.0f);
			this.updateShaderMatrix();
		}
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	public int getBorderWidth() {
		return this.borderWidth;
	}

	/**
	 * Always reports CENTER_CROP, the only type setScaleType accepts.
	 */
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}

		setupShader();

		// The background disc uses the same radius as the image, so it shows only through
		// transparent pixels of the image.
		if (backgroundColor != 0) {
			if (backgroundPaint == null) {
				backgroundPaint = new Paint();
				backgroundPaint.setAntiAlias(true);
				backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				backgroundPaint.setColor(backgroundColor);
			}
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius,
					backgroundPaint);
		}
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius,
				imagePaint);

		// The ring uses borderRadius rather than imageRadius, so it sits in the band that
		// imageRect leaves free.
		if (borderWidth != 0) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
					borderPaint);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupBorder();
	}

	/**
	 * Only the color changes, so no geometry is recomputed; an equal value is ignored.
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor != this.borderColor) {
			this.borderColor = borderColor;
			this.borderPaint.setColor(this.borderColor);
			invalidate();
		}
	}

	/**
	 * A new width changes both rects and the radii, so it goes through setupBorder; an equal value
	 * is ignored.
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth != this.borderWidth) {
			this.borderWidth = borderWidth;
			setupBorder();
		}
	}

	/**
	 * Keeps the given bitmap directly instead of converting the drawable.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		setupBorder();
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.bitmap = drawableToBitmap(drawable);
		setupBorder();
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.bitmap = drawableToBitmap(getDrawable());
		setupBorder();
	}

	/**
	 * Only CENTER_CROP is supported; any other scale type throws.
	 */
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
		}
	}
}
