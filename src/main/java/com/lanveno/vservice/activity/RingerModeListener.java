/*
 * Toggle listener on the lock screen timer that switches the device ringer between vibrate and
 * normal and plays a matching icon animation. Checking sets vibrate mode and the vibrate icon, and
 * unchecking sets normal mode and the normal icon. Both branches load three animations from the
 * application context and run them together on the activity's silentIcon.
 */
package com.lanveno.vservice.activity;

import android.media.AudioManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import com.lanveno.vservice.R;

final class RingerModeListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenTimerActivity activity;

    RingerModeListener(LockScreenTimerActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        if (isChecked) {
            this.activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            this.activity.silentIcon.setImageResource(R.drawable.ico_ring_mode_vibrate);

            // Animations are loaded anew on every toggle, from the application instance's context
            // rather than from the activity.
            Animation inAnimation = AnimationUtils.loadAnimation(LockScreenTimerActivity.getAppInstance().getContext(), R.anim.ring_mode_in);
            Animation shakeAnimation = AnimationUtils.loadAnimation(LockScreenTimerActivity.getAppInstance().getContext(), R.anim.ring_mode_shake);
            Animation outAnimation = AnimationUtils.loadAnimation(LockScreenTimerActivity.getAppInstance().getContext(), R.anim.ring_mode_out);
            // Passing false lets each child keep its own interpolator. All three children are
            // added to one set, so they start together unless their resources give start offsets.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(inAnimation);
            animationSet.addAnimation(shakeAnimation);
            animationSet.addAnimation(outAnimation);
            this.activity.silentIcon.startAnimation(animationSet);
        } else {
            // The off branch mirrors the on branch but puts the show animation in the middle
            // instead of the shake.
            this.activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            this.activity.silentIcon.setImageResource(R.drawable.ico_ring_mode_normal);
            Animation inAnimation = AnimationUtils.loadAnimation(LockScreenTimerActivity.getAppInstance().getContext(), R.anim.ring_mode_in);
            Animation showAnimation = AnimationUtils.loadAnimation(LockScreenTimerActivity.getAppInstance().getContext(), R.anim.ring_mode_show);
            Animation outAnimation = AnimationUtils.loadAnimation(LockScreenTimerActivity.getAppInstance().getContext(), R.anim.ring_mode_out);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(inAnimation);
            animationSet.addAnimation(showAnimation);
            animationSet.addAnimation(outAnimation);
            this.activity.silentIcon.startAnimation(animationSet);
        }
    }
}
