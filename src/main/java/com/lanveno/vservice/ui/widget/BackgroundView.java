/*
 * Draws a round badge as a filled disc. The disc is split horizontally into a top color and a
 * bottom color at topHeight percent of the height, and an inner ring, an outer ring and a progress
 * arc can be drawn over the outer ring. Size and center come from onSizeChanged. Most setters only
 * store a value, so a caller has to follow them with redraw or setProgress before the change
 * shows. The paints for the rings and the arc are built lazily in onDraw and rebuilt after redraw
 * clears them.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundView extends View {
	private RectF arcRect;
	private int bottomColor;
	private float centerX;
	private float centerY;
	private Paint fillPaint;
	private Paint outerBorderPaint;
	private Paint secondOuterPaint;
	private Paint innerBorderPaint;
	/**
	 * Width and height are zero until the first onSizeChanged call.
	 */
	private int height;
	private int width;
	private int topColor;
	/**
	 * Percentage of the height painted in topColor; 100 paints the whole disc in topColor and
	 * skips the bottom pass.
	 */
	private int topHeight;
	private int outerBorderWidth;
	private int outerBorderColor;
	private int secondOuterBorderColor;
	/**
	 * Divisor for the arc's sweep; progress equal to maxProgress draws a full 360 degree ring.
	 */
	private int maxProgress;
	private int progress;
	private int innerBorderWidth;
	private int innerBorderColor;

	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * The radius keeps the inner ring inside the outer one with a 3 px gap. For example, centerX
	 * 50, outer width 6 and inner width 4 give 50 - 6 - 2 - 3 = 39.
	 */
	private void drawInnerBorder(Canvas canvas) {
		if (innerBorderWidth > 0) {
			if (innerBorderPaint == null) {
				innerBorderPaint = new Paint();
				innerBorderPaint.setAntiAlias(true);
				innerBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				innerBorderPaint.setStrokeWidth(innerBorderWidth);
				innerBorderPaint.setStyle(Paint.Style.STROKE);
				innerBorderPaint.setColor(innerBorderColor);
			}
			canvas.save();
			float radius = centerX - outerBorderWidth - innerBorderWidth / 2
					- 3;
			canvas.drawCircle(centerX, centerY, radius, innerBorderPaint);
			canvas.restore();
		}
	}

	/**
	 * The stroke is centered on the radius, so subtracting half the width puts the ring's outer
	 * edge at centerX. For example, centerX 50 and width 6 give radius 47, a stroke from 44 to 50.
	 */
	private void drawOuterBorder(Canvas canvas) {
		if (outerBorderWidth > 0) {
			if (outerBorderPaint == null) {
				outerBorderPaint = new Paint();
				outerBorderPaint.setAntiAlias(true);
				outerBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				outerBorderPaint.setStrokeWidth(outerBorderWidth);
				outerBorderPaint.setStyle(Paint.Style.STROKE);
				outerBorderPaint.setColor(outerBorderColor);
			}
			canvas.save();
			float radius = centerX - outerBorderWidth / 2;
			canvas.drawCircle(centerX, centerY, radius, outerBorderPaint);
			canvas.restore();
		}
	}

	private void drawSecondOuterBorder(Canvas canvas) {
		// Paints and arcRect are built on the first draw after redraw or a size change, so later
		// changes to widths, colors or size reach them there.
		if (outerBorderWidth > 0 && secondOuterBorderColor != 0) {
			if (secondOuterPaint == null) {
				secondOuterPaint = new Paint();
				secondOuterPaint.setAntiAlias(true);
				secondOuterPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				secondOuterPaint.setStrokeWidth(outerBorderWidth);
				secondOuterPaint.setStrokeCap(Paint.Cap.ROUND);
				secondOuterPaint.setStyle(Paint.Style.STROKE);
				secondOuterPaint.setColor(secondOuterBorderColor);

				arcRect = new RectF();
				// The rectangle is inset by half the stroke width, so the round-capped arc stays
				// inside the view bounds.
				arcRect.set(outerBorderWidth / 2, outerBorderWidth / 2, width
						- outerBorderWidth / 2, height - outerBorderWidth / 2);
			}
			canvas.save();
			// The sweep is proportional to progress; progress 25 of 100 gives 90 degrees. A start
			// of -90 begins the arc at the top of the circle and runs it clockwise.
			float degree = 360 * progress * 1.0f / maxProgress;
			float startAngle = -90.0f;
			canvas.drawArc(arcRect, startAngle, degree, false,
					secondOuterPaint);
		}
	}

	/**
	 * bottomColor and maxProgress are left at their Java default of 0 here.
	 */
	private void initPaints() {
		topHeight = 100;
		topColor = Color.BLACK;
		innerBorderWidth = 0;
		innerBorderColor = 0;
		outerBorderWidth = 0;
		outerBorderColor = 0;
		progress = 0;
		secondOuterBorderColor = 0;
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Clearing the three cached paints makes the next onDraw rebuild them with the current widths
	 * and colors.
	 */
	public void redraw() {
		innerBorderPaint = outerBorderPaint = secondOuterPaint = null;
		this.invalidate();
	}

	protected void onDraw(Canvas canvas) {
		// Half the smaller side plus 1 px, so the disc slightly overfills the box: 100x80 gives
		// 41.
		int radius = (int) (Math.min(width, height) * 1.0f / 2.0f + 1.0f);
		// Row where the top color ends; topHeight 30 with height 80 gives 24.
		int splitHeight = Math.round(topHeight * height * 1.0f / 100.0f);

		canvas.save();
		canvas.clipRect(0, 0, width, splitHeight);
		fillPaint.setColor(topColor);
		canvas.drawCircle(width / 2, height / 2, radius, fillPaint);
		canvas.restore();

		if (topHeight != 100) {
			canvas.save();
			canvas.clipRect(0, splitHeight, width, height);
			fillPaint.setColor(bottomColor);
			canvas.drawCircle(width / 2, height / 2, radius, fillPaint);
			canvas.restore();
		}

		drawInnerBorder(canvas);

		drawOuterBorder(canvas);

		drawSecondOuterBorder(canvas);
	}

	/**
	 * Only the arc's paint is cleared, because arcRect is rebuilt together with it and depends on
	 * the size; the ring radii are computed from centerX on every draw.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		centerX = width * 1.0f / 2.0f;
		centerY = height * 1.0f / 2.0f;
		secondOuterPaint = null;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setBottomColor(int color) {
		this.bottomColor = color;
	}

	public void setInnerBorderColor(int innerBorderColor) {
		this.innerBorderColor = innerBorderColor;
	}

	public void setInnerBorderWidth(int innerBorderWidth) {
		this.innerBorderWidth = innerBorderWidth;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setOuterBorderColor(int outerBorderColor) {
		this.outerBorderColor = outerBorderColor;
	}

	public void setOuterBorderWidth(int outerBorderWidth) {
		this.outerBorderWidth = outerBorderWidth;
	}

	/**
	 * Unlike the other setters, this one triggers a redraw at once.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		redraw();
	}

	public void setSecondOuterBorderColor(int secondOuterBorderColor) {
		this.secondOuterBorderColor = secondOuterBorderColor;
	}

	public void setTopColor(int color) {
		this.topColor = color;
	}

	public void setTopHeight(int percent) {
		this.topHeight = percent;
	}
}
