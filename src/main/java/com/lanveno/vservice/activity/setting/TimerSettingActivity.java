/*
 * Settings screen for the timer switch and the clock colour. onCreate binds views, syncs the
 * switch from SettingsStore, then attaches the listeners. Toggling the switch writes "key_timer"
 * to the app preferences and syncs again, which also re-enables or disables the keyguard according
 * to the lock type. The colour tiles store 0, 1 or 2 through SettingsStore and redraw the
 * selection. On a user change, the sample image slides out, ColorAnimationListener swaps it in,
 * and the tapped tile plays a scale animation.
 */
package com.lanveno.vservice.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.SettingItem;

public class TimerSettingActivity extends BaseFragmentActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SettingItem timerSwitch;
    /**
     * Package-private so that ColorAnimationListener can change its image when the slide-out ends.
     */
    ImageView colorSampleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_setting);
        setTitleRes(R.string.timer);

        // Both views must be bound before syncTimerSwitch, which reads timerSwitch.
        timerSwitch = (SettingItem) findViewById(R.id.enable_timer);
        colorSampleImage = (ImageView) findViewById(R.id.color_sel_sample_image);
        syncTimerSwitch();

        // Attached after syncTimerSwitch so the initial setChecked does not write "key_timer" back or
        // rerun syncTimerSwitch.
        timerSwitch.switchButton.setOnCheckedChangeListener(this);

        View item = findViewById(R.id.color_white);
        item.setOnClickListener(this);
        item = findViewById(R.id.color_black);
        item.setOnClickListener(this);
        item = findViewById(R.id.color_pink);
        item.setOnClickListener(this);

        // false sets the sample image directly, so the screen opens without animation.
        updateColorSelection(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The check keeps other buttons from writing "key_timer" if this listener is ever attached
        // to them.
        if (buttonView == timerSwitch.switchButton) {
            // commit writes synchronously, so the value is stored before syncTimerSwitch re-reads the
            // settings.
            VAppImpl.getInstance().getPrefs().edit()
                    .putBoolean("key_timer", isChecked).commit();
            syncTimerSwitch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.color_white:
                // Tapping the colour that is already chosen does nothing; for example, with colour
                // 0 stored, tapping white neither writes nor replays any animation.
                if (SettingsStore.getClockColor() != 0) {
                    SettingsStore.setClockColor(0);
                    updateColorSelection(true);
                }
                break;
            case R.id.color_black:
                if (SettingsStore.getClockColor() != 1) {
                    SettingsStore.setClockColor(1);
                    updateColorSelection(true);
                }
                break;
            case R.id.color_pink:
                if (SettingsStore.getClockColor() != 2) {
                    SettingsStore.setClockColor(2);
                    updateColorSelection(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * The switch is set from SettingsStore.isTimerEnabled rather than from the toggled value, so
     * it shows whatever the store reports.
     */
    private void syncTimerSwitch() {
        if (SettingsStore.isTimerEnabled()) {
            timerSwitch.switchButton.setChecked(true);
        } else {
            timerSwitch.switchButton.setChecked(false);
        }

        // A lock type of 0 re-enables the keyguard and any other value disables it; both branches
        // are skipped when DeviceModel.isSmModel is true.
        int lockType = SettingsStore.getLockType();
        if (lockType == 0) {
            if (!DeviceModel.isSmModel()) {
                VAppImpl.getInstance().reenableKeyguard();
            }
        } else {
            if (!DeviceModel.isSmModel()) {
                VAppImpl.getInstance().disableKeyguard();
            }
        }
    }


    /**
     * Any stored value other than 1 or 2, including 0, falls to the default case and marks white
     * as selected.
     */
    private void updateColorSelection(boolean byUser) {
        switch (SettingsStore.getClockColor()) {
            case 1:
                // Each case resets the other two tiles to the plain background before marking the
                // chosen one, so only one tile ever looks selected.
                findViewById(R.id.color_white_image_item).setBackgroundResource(R.drawable.pref_color_bg_selector);
                findViewById(R.id.color_pink_image_item).setBackgroundResource(R.drawable.pref_color_bg_selector);
                findViewById(R.id.color_black_image_item).setBackgroundResource(R.drawable.pref_sel_color_bg_selector);
                if (!byUser) {
                    colorSampleImage.setImageResource(R.drawable.color_sel_sample_black);
                } else {
                    // When the user picks a colour, the new image is applied only after the
                    // slide-out, through ColorAnimationListener.
                    animateSampleImage(R.drawable.color_sel_sample_black);
                }
                if (byUser) {
                    startColorItemAnimation(R.id.color_black);
                }
                break;

            case 2:
                findViewById(R.id.color_white_image_item).setBackgroundResource(R.drawable.pref_color_bg_selector);
                findViewById(R.id.color_black_image_item).setBackgroundResource(R.drawable.pref_color_bg_selector);
                findViewById(R.id.color_pink_image_item).setBackgroundResource(R.drawable.pref_sel_color_bg_selector);
                if (!byUser) {
                    colorSampleImage.setImageResource(R.drawable.color_sel_sample_pink);
                } else {
                    animateSampleImage(R.drawable.color_sel_sample_pink);
                }
                if (byUser) {
                    startColorItemAnimation(R.id.color_pink);
                }
                break;
            default:
                findViewById(R.id.color_pink_image_item).setBackgroundResource(R.drawable.pref_color_bg_selector);
                findViewById(R.id.color_black_image_item).setBackgroundResource(R.drawable.pref_color_bg_selector);
                findViewById(R.id.color_white_image_item).setBackgroundResource(R.drawable.pref_sel_color_bg_selector);
                if (!byUser) {
                    colorSampleImage.setImageResource(R.drawable.color_sel_sample_white);
                } else {
                    animateSampleImage(R.drawable.color_sel_sample_white);
                }
                if (byUser) {
                    startColorItemAnimation(R.id.color_white);
                }
                break;
        }
    }

    /**
     * The new image is not set here; it is held by the listener and applied when the slide-out
     * ends.
     */
    private void animateSampleImage(int imageRes) {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.activity_push_left_out);
        anim.setAnimationListener(new ColorAnimationListener(this, imageRes));
        colorSampleImage.startAnimation(anim);
    }

    private void startColorItemAnimation(int colorItem) {
        // colorItem is the clickable tile id (for example color_black), not the *_image_item view
        // whose background changed.
        View underImage = findViewById(colorItem);
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.sel_color_scale);

        underImage.startAnimation(anim);
    }
}
