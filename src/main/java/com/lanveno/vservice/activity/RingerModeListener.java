package com.lanveno.vservice.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import com.lanveno.vservice.R;

/**
 * Switches the phone between vibrate and normal ringer mode and animates the icon to match.
 */
final class RingerModeListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenTimerActivity activity;

    RingerModeListener(LockScreenTimerActivity paramLockScreenTimerActivity) {
        this.activity = paramLockScreenTimerActivity;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton,
                                       boolean isChecked) {
        if (isChecked) {
            // 1 is AudioManager.RINGER_MODE_VIBRATE.
            this.activity.audioManager.setRingerMode(1);
            this.activity.silentIcon.setImageResource(R.drawable.ico_ring_mode_vibrate);

            Animation localAnimation1 = AnimationUtils.loadAnimation(LockScreenTimerActivity.getSession().getContext(), R.anim.ring_mode_in);
            Animation localAnimation2 = AnimationUtils.loadAnimation(LockScreenTimerActivity.getSession().getContext(), R.anim.ring_mode_shake);
            Animation localAnimation3 = AnimationUtils.loadAnimation(LockScreenTimerActivity.getSession().getContext(), R.anim.ring_mode_out);
            // false means the in, shake and out animations keep their own interpolators instead of
            // sharing the set's.
            AnimationSet localAnimationSet = new AnimationSet(false);
            localAnimationSet.addAnimation(localAnimation1);
            localAnimationSet.addAnimation(localAnimation2);
            localAnimationSet.addAnimation(localAnimation3);
            this.activity.silentIcon.startAnimation(localAnimationSet);
        } else {
            // 2 is AudioManager.RINGER_MODE_NORMAL.
            this.activity.audioManager.setRingerMode(2);
            this.activity.silentIcon.setImageResource(R.drawable.ico_ring_mode_normal);
            Animation localAnimation1 = AnimationUtils.loadAnimation(LockScreenTimerActivity.getSession().getContext(), R.anim.ring_mode_in);
            // The normal branch uses the "show" animation where the vibrate branch uses "shake".
            Animation localAnimation2 = AnimationUtils.loadAnimation(LockScreenTimerActivity.getSession().getContext(), R.anim.ring_mode_show);
            Animation localAnimation3 = AnimationUtils.loadAnimation(LockScreenTimerActivity.getSession().getContext(), R.anim.ring_mode_out);
            AnimationSet localAnimationSet = new AnimationSet(false);
            localAnimationSet.addAnimation(localAnimation1);
            localAnimationSet.addAnimation(localAnimation2);
            localAnimationSet.addAnimation(localAnimation3);
            this.activity.silentIcon.startAnimation(localAnimationSet);
        }
    }
}
