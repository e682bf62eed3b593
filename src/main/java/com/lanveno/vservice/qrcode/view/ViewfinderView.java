/*
 * Paints a mask bitmap over the four areas outside the framing rectangle and the frame drawable
 * inside it. While scanning, it also draws a scanner image that moves down the frame. onDraw draws
 * nothing while framingRect is null, so setFramingRect must be called first. startAnimation and
 * stopAnimation flip the atomic scanning flag. While the flag is set, each onDraw schedules a
 * repaint of the frame area 20 ms later, so the animation keeps itself going until the flag is
 * cleared.
 */
package com.lanveno.vservice.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanveno.vservice.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and
 * a mask outside it.
 */
public final class ViewfinderView extends View {
	
	private Rect framingRect;
	private final Paint paint;
	
	protected Drawable frameDrawable;
	protected Drawable scannerDrawable;
	
	protected AtomicBoolean scanning = new AtomicBoolean(false);
	/**
	 * This is the time the current animation run began; onDraw measures the scanner's offset from
	 * it.
	 */
	protected long startTime = 0L;
	
	protected int scannerHeight;
	protected int scanRange;
	protected double scanSpeed;
	
	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Initialize these once for performance rather than calling them every time in onDraw().
		paint = new Paint();
		
		frameDrawable = super.getResources().getDrawable(R.drawable.bg_qrframe);
		scannerDrawable = super.getResources().getDrawable(R.drawable.qrcode_scanner);
		BitmapDrawable bd = (BitmapDrawable) scannerDrawable;
		// This assumes qrcode_scanner is a bitmap drawable; its height is the scanner image
		// height, which sets how far the image can travel.
		scannerHeight = bd.getBitmap().getHeight();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		Rect frame = framingRect;
		final int width;
		final int height;
		if (frame != null) {
			width = canvas.getWidth();
			height = canvas.getHeight();
			// The four regions tile the canvas around the frame: full-width strips above and
			// below, and side strips level with the frame.
			Rect above = new Rect(0, 0, width, frame.top);
			Rect left = new Rect(0, frame.top, frame.left, frame.bottom);
			Rect right =  new Rect(frame.right, frame.top, width, frame.bottom);
			Rect below = new Rect(0, frame.bottom, width, height);
			Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.bg_qrmask);
			Rect maskBounds = new Rect(0, 0, mask.getWidth(), mask.getHeight());
			// maskBounds is the source rectangle, so the whole mask bitmap is stretched to fill
			// each region.
			canvas.drawBitmap(mask, maskBounds, above, paint);
			canvas.drawBitmap(mask, maskBounds, left, paint);
			canvas.drawBitmap(mask, maskBounds, right, paint);
			canvas.drawBitmap(mask, maskBounds, below, paint);
		}
		if (framingRect != null) {
			frameDrawable.draw(canvas);
			if (scanning.get()) {
				// The offset wraps every 5000 ms. For example, with a frame height of 500 and
				// scannerHeight of 20, scanRange is 480 and scanSpeed is 0.096 px/ms. After 6000
				// ms the offset is 576 % 480 = 96.
				int top = (int) ((System.currentTimeMillis() - startTime) * scanSpeed) % scanRange;
				scannerDrawable.setBounds(framingRect.left, framingRect.top + top, framingRect.right, framingRect.top + top + scannerHeight);
				scannerDrawable.draw(canvas);
				// This repaints only the frame area, so the mask outside it is not redrawn each
				// tick.
				super.postInvalidateDelayed(20L, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
			}
		}
	}

	public final void setFramingRect(Rect frame) {
		framingRect = frame;
		frameDrawable.setBounds(frame);
		// scanRange is the travel that keeps the scanner image inside the frame. The frame must be
		// taller than scannerHeight so the modulo in onDraw has a positive divisor.
		scanRange = frame.height() - scannerHeight;
		scanSpeed = (double) scanRange / 5000;
		super.invalidate();
	}

	public final void refresh() {
		invalidate();
	}
	
	public final void startAnimation() {
		if (scanning.compareAndSet(false, true)) {
			// startTime is reset only on the false-to-true transition, so repeated calls do not
			// restart the image from the top.
			startTime = System.currentTimeMillis();
			if (framingRect != null)
				super.postInvalidateDelayed(20L, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
		}
	}

	public final void stopAnimation() {
		// Clearing the flag ends the repaint chain, because the next onDraw schedules no further
		// invalidate.
		scanning.set(false);
	}
}
