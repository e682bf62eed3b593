/*
 * Chains the two halves of the clock-colour sample swap in TimerSettingActivity. The slide-out
 * animation is started by animateSampleImage; when it ends, this listener puts in the newly chosen
 * image and slides it back in.
 */
package com.lanveno.vservice.activity.setting;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanveno.vservice.R;

final class ColorAnimationListener implements Animation.AnimationListener {

    final TimerSettingActivity activity;
    final int imageRes;

    ColorAnimationListener(TimerSettingActivity activity, int imageRes) {
        this.activity = activity;
        this.imageRes = imageRes;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The image changes only after the slide-out finishes, so the old colour leaves the screen
        // first.
        activity.colorSampleImage.setImageResource(imageRes);
        Animation anim = AnimationUtils.loadAnimation(TimerSettingActivity.getAppInstance().getContext(),
                R.anim.activity_push_left_in);
        activity.colorSampleImage.startAnimation(anim);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
