/*
 * Callbacks from TimedAnimator: per-step interpolated progress, then one end call.
 */
package com.lanveno.vservice.widget;

/**
 * 动画回调定义
 */
public interface AnimationListener
{
	void onAnimationStep(TimedAnimator animator, float progress);

    void onAnimationEnd(TimedAnimator animator);
}
