/*
 * Clips an ImageView to a circle whose diameter is the view's width and whose center is at
 * (radius, radius). If the view is taller than it is wide, the part below the circle is cut off.
 * The same clip is applied in draw, which covers the background, and in onDraw around the image
 * content.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HalfCircleView extends ImageView {
	private int diameter;
	private Path clipPath;

	public HalfCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPath();
	}

	private void initPath() {
		clipPath = new Path();
	}

	/**
	 * For example, a width of 120 gives a circle of radius 60 centered at (60, 60).
	 */
	public void draw(Canvas canvas) {
		int radius;
		radius = diameter / 2;

		canvas.save();
		clipPath.reset();
		clipPath
				.addCircle(radius, radius, radius, Path.Direction.CCW);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		super.draw(canvas);
		canvas.restore();
	}

	protected void onDraw(Canvas canvas) {
		int radius = diameter / 2;
		canvas.save();
		clipPath.reset();
		clipPath.addCircle(radius, radius, radius, Path.Direction.CCW);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Only the width sets the diameter; the height is ignored.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		diameter = w;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
