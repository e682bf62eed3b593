/*
 * Steps an animation by reposting itself to a Handler every 20 ms. Each tick divides elapsed time
 * by duration, passes it through the interpolator and reports the result as step progress. Once
 * duration has passed it calls onAnimationEnd and stops reposting.
 */
package com.lanveno.vservice.widget;

import android.os.Handler;
import android.view.animation.Interpolator;

/**
 * 
 * NumberSet中使用的定时动画
 * 
 */
class TimedAnimator implements Runnable
{
	private final Interpolator interpolator;
	public long duration = 200;
	public long startTime = 0;
	private final AnimationListener listener;
	private final Handler handler = new Handler();
	
	public TimedAnimator(Interpolator interpolator, AnimationListener listener)
	{
		this.interpolator = interpolator;
		this.listener = listener;
	}
	
	public final void start()
	{
		// The first tick comes 20 ms after start; startTime is reset on every start.
		startTime = System.currentTimeMillis();
		handler.postDelayed(this, 20);
	}
	
	@Override
	public void run()
	{
		long currentTick = System.currentTimeMillis() - startTime;
		float progress = 0.0F;
		if (currentTick >= duration)
		{
			listener.onAnimationEnd(this);
		} else {
			// Example: duration 200 and 100 ms elapsed give 0.5 before interpolation.
			progress = interpolator.getInterpolation(((float)currentTick / (float)duration));
			listener.onAnimationStep(this, progress);
			handler.postDelayed(this, 20);
		}
	}
}
