package com.lanveno.common.qrcode.view;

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
 * Draws a mask outside the framing rect, the frame drawable, and a scan line that sweeps down the
 * frame while animating.
 */
public final class ViewfinderView extends View {
	protected AtomicBoolean animating = new AtomicBoolean(false);  
    protected long animStartTime = 0; 
    
    private final Paint paint=new Paint();
    
    protected Drawable frameDrawable = super.getResources().getDrawable(
    		R.drawable.bg_qrframe);
    protected Drawable scanLineDrawable = super.getResources().getDrawable(
    		R.drawable.qrcode_scanner);
    /**
     * The scan line resource must be a bitmap drawable; this cast runs while the view is
     * constructed.
     */
    protected int scanLineHeight = ((BitmapDrawable) scanLineDrawable).getBitmap().getHeight();
    

    private Rect framingRect;
    protected int scanLineRange;
    protected double scanSpeed; //pixel per millisecond  
    
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
        
    /**
     * Draws the mask around the outside of the framing rect.
     */
    private void drawMask(Canvas canvas,Rect rect){
    	
    	if(rect!=null){
    	
	    	int maskOffset = 0;
	    	
	        final int width = canvas.getWidth();
	        final int height = canvas.getHeight();
	
	        // The four rects cover everything outside the frame. Top and bottom span the full
	        // width, and with maskOffset 0 the edges meet the frame exactly.
	        final Rect topRect=new Rect( 0 , 0 , width , rect.top +  maskOffset);
	        final Rect leftRect=new Rect( 0 , rect.top +  maskOffset , rect.left +  maskOffset , rect.bottom -  maskOffset);
	        final Rect rightRect=new Rect( rect.right - maskOffset , rect.top + maskOffset , width , rect.bottom - maskOffset);
	        final Rect bottomRect=new Rect( 0 , rect.bottom - maskOffset , width , height);
	
	        final Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_qrmask);
	        final Rect src=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
	
	        canvas.drawBitmap(bitmap, src, topRect, paint);
	        canvas.drawBitmap(bitmap, src, leftRect, paint);        
	        canvas.drawBitmap(bitmap, src, rightRect, paint);  
	        canvas.drawBitmap(bitmap, src, bottomRect, paint);
    	}
    	
    }  
    
    public void refresh() {
        invalidate();
    }  
    
    public void startAnimation() {
        // compareAndSet keeps repeated starts from resetting the start time or queuing extra
        // redraws. Without a framing rect no redraw is scheduled.
        if (animating.compareAndSet(false, true)) {
        	animStartTime = System.currentTimeMillis();
        	if(framingRect != null) {
        		super.postInvalidateDelayed(20, framingRect.left, framingRect.top,
        				framingRect.right, framingRect.bottom);
        	}
        }
    }

    public void stopAnimation() {
    	animating.set(false);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	drawMask(canvas, framingRect);
    	
    	if(framingRect != null)
    	{  
    		frameDrawable.draw(canvas);
    		
    		if(animating.get()) {  
			    //computing top pos of scan line according to the ellapsed time  
			    int scanLineTop = (int) ((System.currentTimeMillis() - animStartTime) * scanSpeed) % scanLineRange;
			    scanLineDrawable.setBounds(framingRect.left, framingRect.top
			    		+ scanLineTop,framingRect.right, scanLineTop + framingRect.top + scanLineHeight);  
			    scanLineDrawable.draw(canvas);
	
			    //delayed refresh animation  
			    super.postInvalidateDelayed(20, framingRect.left, framingRect.top,  
			            framingRect.right, framingRect.bottom);
    		} 
    	}
    }

    /**
     * r must not be null. Range and speed are set so one pass from top to bottom takes 5000 ms.
     */
    public void setFlippedFramingRect(Rect r) {
    	framingRect = r;
    	frameDrawable.setBounds(r);
    	scanLineRange = r.height() - scanLineHeight;  
    	scanSpeed = scanLineRange / 5000.0;  
    	super.invalidate();
    }    
}
