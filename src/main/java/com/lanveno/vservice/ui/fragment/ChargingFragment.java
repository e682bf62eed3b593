/*
 * Shows charging progress: a BackgroundView ring filled by battery level out of scale, the
 * percentage, the remaining minutes and finish time, and an animated bolt icon. At exactly 100
 * percent a separate full layout replaces the charging one. onCreateView binds views, then
 * initBattery reads the BatteryStateManager singleton, styles the ring and starts the animation,
 * then registerListener attaches the close and battery listeners. initBattery must run before
 * registerListener because it sets batteryManager. updateLayoutVisibility and updateTimeTexts are
 * package-visible and can run again with new readings after setup.
 */
package com.lanveno.vservice.ui.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.common.util.TimeUtil;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.manager.BatteryListener;
import com.lanveno.vservice.manager.BatteryStateManager;
import com.lanveno.vservice.model.BatteryInfo;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.utils.LogUtil2;

@SuppressLint("InflateParams")
public class ChargingFragment extends BaseFragment {

    TextView percentText;
    BackgroundView backgroundView;
    /**
     * Created in initBattery and ended and cleared in onDestroyView.
     */
    AnimatorSet animator;

    private TextView timeText;
    private BatteryStateManager batteryManager;
    private RelativeLayout chargingLayout;
    private RelativeLayout fullLayout;
    private View rootView;
    private Context context;
    private ImageView chargingIcon;
    private ImageButton closeButton;
    private TextView minuteText;
    private BatteryListener batteryListener;

    /**
     * Only exactly 100 shows the full layout; any other value, including one above 100, shows the
     * charging layout, and visibility is set only when it differs from the current state.
     */
    final void updateLayoutVisibility(int percent) {
        if (100 == percent) {
            chargingLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
        } else {
            if (chargingLayout.getVisibility() != View.VISIBLE) {
                chargingLayout.setVisibility(View.VISIBLE);
            }
            if (View.GONE != fullLayout.getVisibility()) {
                fullLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        backgroundView = (BackgroundView) rootView
                .findViewById(R.id.charging_picture);
        percentText = (TextView) rootView
                .findViewById(R.id.charging_power_text);

        timeText = (TextView) rootView.findViewById(R.id.charging_time_2);
        minuteText = (TextView) rootView
                .findViewById(R.id.charging_minute_text);

        chargingIcon = (ImageView) rootView
                .findViewById(R.id.charging_bolt_icon);
        closeButton = (ImageButton) rootView.findViewById(R.id.close_button);

        chargingLayout = (RelativeLayout) rootView
                .findViewById(R.id.charging_layout_not_full);
        fullLayout = (RelativeLayout) rootView
                .findViewById(R.id.charging_layout_full);
    }

    private void initBattery() {
        batteryManager = BatteryStateManager.getInstance();

        BatteryInfo batteryInfo = batteryManager.getBatteryInfo();

        backgroundView.setTopColor(0xff76bf7c);
        backgroundView.setInnerBorderColor(context.getResources().getColor(R.color.charging_inner_border_outer_color));
        backgroundView.setInnerBorderWidth(5);
        backgroundView.setOuterBorderColor(context.getResources().getColor(R.color.charging_outer_border_inner_color));
        backgroundView.setOuterBorderWidth(14);
        backgroundView.setSecondOuterBorderColor(context.getResources().getColor(R.color.charging_out_border_outer_color));

        // The ring's maximum is the raw scale and its progress the raw level, so the ring needs no
        // percentage conversion.
        backgroundView.setMaxProgress(batteryInfo.scale);

        backgroundView.setProgress(batteryInfo.level);
        // Integer division truncates: level 57 with scale 200 gives 5700 / 200 = 28.
        int percent = batteryInfo.level * 100 / batteryInfo.scale;

        percentText.setText(String.valueOf(percent));

        this.updateLayoutVisibility(percent);

        // At full charge the minute and time texts are not filled.
        if (100 != percent) {
            updateTimeTexts();
        }

        // The bolt animation is loaded from an animator resource, targeted at the bolt icon, and
        // started once; the listener receives this fragment.
        animator = new AnimatorSet();
        animator.play(AnimatorInflater.loadAnimator(context,
                R.animator.charging_bolt));
        animator.addListener(new ChargingAnimatorListener(this));
        animator.setTarget(chargingIcon);
        animator.start();
    }

    final void updateTimeTexts() {
        // A result of -1 means no estimate, and the texts then keep whatever they showed before.
        long ms = batteryManager.getRemainingTime();
        if (-1 != ms) {
            BatteryInfo batteryInfo = batteryManager.getBatteryInfo();
            String minutes = TimeUtil.formatMinutes(ms);
            int level = batteryInfo.level * 100 / batteryInfo.scale;

            // A level of 100 or more forces "00"; below full, a formatted "00" is raised to "01"
            // so the minute count never reads zero while charging.
            if (100 <= level) {
                minutes = "00";
            } else if ("00".equals(minutes)) {
                minutes = "01";
            }
            minuteText.setText(minutes);
            String fullTime = TimeUtil.formatTime(ms, true);

            // Only one leading zero is dropped: a formatted "09:30" would show as "9:30".
            if (fullTime.startsWith("0")) {
                timeText.setText(fullTime.substring(1));
            } else {
                timeText.setText(fullTime);
            }
        }
    }

    private void registerListener() {
        closeButton.setOnClickListener(new ChargingCloseListener(this));
        batteryListener = new ChargingBatteryListener(this);
        batteryManager.addListener(batteryListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil2.info("UWin", "ChargingFragment::onCreateView");
        rootView = inflater.inflate(R.layout.charging_layout, null);
        context = VAppImpl.getInstance().getContext();
        bindViews();
        initBattery();
        registerListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LogUtil2.info("UWin", "ChargingFragment::onDestroyView");
        if (animator != null) {
            // Ended, then cancelled, then dropped so the animator stops driving the bolt icon.
            animator.end();
            animator.cancel();
            animator = null;
        }
        if (batteryManager != null) {
            // Removed before the field is cleared so the manager no longer calls back into a
            // fragment without views.
            batteryManager.removeListener(batteryListener);
            batteryListener = null;
            batteryManager = null;
        }
        context = null;
        rootView = null;
    }
}
