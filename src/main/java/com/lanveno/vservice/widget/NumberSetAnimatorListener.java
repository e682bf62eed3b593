/*
 * Drives a NumberSetView from a NumberAnimator. Each step sets the view's angle to the
 * interpolated value and redraws. At the end the angle snaps to the final value and the view's
 * listener gets the quadrant.
 */
package com.lanveno.vservice.widget;

final class NumberSetAnimatorListener implements AnimationListener
{
	final NumberSetView view;
	
	NumberSetAnimatorListener(NumberSetView src){
		view = src;
	}
	@Override
	public final void onAnimationStep(TimedAnimator animator, float progress)
	{
		// The cast assumes this listener is only given to NumberAnimator instances.
		NumberAnimator numberAnimator = (NumberAnimator)animator; 
		view.angle = numberAnimator.interpolate(progress);
		view.invalidate();
	}
	
	@Override
	public final void onAnimationEnd(TimedAnimator animator)
	{
		NumberAnimator numberAnimator = (NumberAnimator)animator; 
		view.angle = numberAnimator.getValue();
		view.invalidate();
		if(view.listener != null)
		{
			view.listener.onPosChanged(view.getQuadrant());
		}
	}
}
