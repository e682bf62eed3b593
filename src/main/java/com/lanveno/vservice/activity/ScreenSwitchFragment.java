/*
 * Screen showing the on/off state of the screen switch, its today and accumulated counts, and a
 * sliding drawer report card with screen-on times and share buttons. Stats are read by
 * LoadTodayStatsTask, LoadReportTimesTask, ClearStatsTask and ShareImageTask on the app job
 * executor, and their results write back into the package-visible text fields. loadTodayStats runs
 * when the view is created, and again whenever the listener registered between onStart and onStop
 * sees code 104. Report times refresh each time the drawer opens. A long press opens a dialog
 * whose positive button carries request id 1, which performAction handles by clearing all stats.
 */
package com.lanveno.vservice.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.model.ErrorCodeListener;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.utils.StoragePaths;
import com.lanveno.vservice.utils.ThumbnailUtil;
import com.lanveno.vservice.widget.DrawerCloseListener;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;
import com.lanveno.vservice.widget.BaseLoadingFragment;
import com.lanveno.vservice.widget.DrawerOpenListener;
import com.lanveno.vservice.widget.MultiDirectionSlidingDrawer;

public final class ScreenSwitchFragment extends BaseLoadingFragment implements OnClickListener,
		OnLongClickListener, ActionPerformer, DrawerCloseListener, DrawerOpenListener {
    /**
     * Root of the report card content; saveContentSnapshot renders it into the share image.
     */
    View contentView;
	/**
	 * Fields without private are written by the task and listener classes in this package.
	 */
	TextView switchNumberText;

	TextView totalNumberText;
	TextView todayNumberText;
	TextView screenOnTimeText;
	TextView weekScreenOnTipsText;
    private TextView batteriesUseTimeText;
    private ImageView userFaceImage;
	private TextView userNickText;

    private ImageView snapImage;
	private Animation snapAnimation;
	private ImageView stateIconImage;
	private TextView stateText;

    private MultiDirectionSlidingDrawer drawer;
    private ImageView handleIcon;

    private ErrorCodeListener screenStateListener;

    // 生成分享图片
    static String saveContentSnapshot(ScreenSwitchFragment fragment) {
        // Called from ShareImageTask.compute. Returns the PNG path, named from the current
        // milliseconds under the thumbnail directory, or null when there is no cache bitmap or
        // saving fails; ShareImageTask then shows a failure tip.
        fragment.contentView.buildDrawingCache();
        Bitmap cacheBitmap = fragment.contentView.getDrawingCache();
        if (cacheBitmap != null) {
            String path = System.currentTimeMillis() + ".png";
            String sharePath = StoragePaths.getThumbnailDir() + path;
            if (ThumbnailUtil.saveBitmap(cacheBitmap, sharePath)) {
                return sharePath;
            }
        }
        return null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableAutoCleanup();

        // One instance is kept so that onStart() and onStop() register and unregister the same object.
        screenStateListener = new ScreenSwitchRefreshListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
    	View mRoot = inflater.inflate(R.layout.fragment_screen_switch, container, false);

    	// This view gets a click listener here and a long-click listener below, but onClick has no
    	// case for its id, so only the long press acts.
    	mRoot.findViewById(R.id.turn_screen_switer).setOnClickListener(this);
    	snapImage = (ImageView) mRoot.findViewById(R.id.snap);
    	stateIconImage = (ImageView) mRoot.findViewById(R.id.state_icon);
    	stateText = (TextView) mRoot.findViewById(R.id.state_text);
    	switchNumberText = (TextView) mRoot.findViewById(R.id.switch_number);
    	totalNumberText = (TextView) mRoot.findViewById(R.id.total_number);

    	handleIcon = (ImageView) mRoot.findViewById(R.id.handle_ico);
        drawer = (MultiDirectionSlidingDrawer)mRoot.findViewById(R.id.drawer);
        drawer.setDrawerOpenListener(this);
        drawer.setDrawerCloseListener(this);

    	stateIconImage.setOnClickListener(this);

    	// The animation loops forever and reverses each cycle. updateSwitchState starts it when
    	// the switch is on and clears it when the switch is off.
    	snapAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.snap_anim);
    	snapAnimation.setInterpolator(new AccelerateInterpolator());
    	snapAnimation.setRepeatMode(Animation.REVERSE);
    	snapAnimation.setRepeatCount(Animation.INFINITE);
    	mRoot.findViewById(R.id.turn_screen_switer).setOnLongClickListener(this);

    	todayNumberText = (TextView) mRoot.findViewById(R.id.report_today_number);
    	screenOnTimeText = (TextView) mRoot.findViewById(R.id.report_screen_on_time);
    	batteriesUseTimeText = (TextView) mRoot.findViewById(R.id.report_batteries_use_time);
    	weekScreenOnTipsText = (TextView) mRoot.findViewById(R.id.week_screen_on_tips);

    	contentView = mRoot.findViewById(R.id.content);
    	userFaceImage = (ImageView) mRoot.findViewById(R.id.user_face);
    	userNickText = (TextView) mRoot.findViewById(R.id.user_nick);

    	mRoot.findViewById(R.id.share_btn_weixin).setOnClickListener(this);
    	mRoot.findViewById(R.id.share_btn_weibo).setOnClickListener(this);
    	mRoot.findViewById(R.id.share_btn_qzone).setOnClickListener(this);

    	// These calls read the views found above, so they must stay after the lookups. The stats
    	// task later writes its counts into switchNumberText, totalNumberText and todayNumberText.
    	updateSwitchState();
    	loadTodayStats();
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop(). While registered, code 104 reloads today's stats.
        VAppImpl.getInstance().getStatsManager().addListener(screenStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        VAppImpl.getInstance().getStatsManager().removeListener(screenStateListener);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.state_icon:
			// Toggles the stored setting; only switching off shows a tip.
			if (SettingsStore.isScreenSwitcher()) {
				SettingsStore.setScreenSwitcher(false);
                showTip(R.string.close_screen_switch_tips);
			} else {
				SettingsStore.setScreenSwitcher(true);
			}
			updateSwitchState();
			break;
		case R.id.share_btn_weixin:
            // Each share button passes its own loading text, a target code (2, 1 or 3) and its
            // share words to share().
            share(R.string.share_loading_to_weixin, 2, getString(R.string.share_to_weixin_words));
			break;
		case R.id.share_btn_weibo:
            share(R.string.share_loading_to_weibo, 1, getString(R.string.share_to_weibo_words));
			break;
		case R.id.share_btn_qzone:
            share(R.string.share_loading_to_qzone, 3, getString(R.string.share_to_weixin_words));
			break;
		}
	}

    /**
     * Shows a loading message, then ShareImageTask saves the snapshot and its onResult hides the
     * message and opens ShareActivity.
     */
    private void share(int loadingResId, int shareTarget, String shareContent) {
        showLoadingDelayed(getString(loadingResId));
        VAppImpl.getInstance().getJobExecutor().execute(new ShareImageTask(this, getHandler(), shareTarget, shareContent));
    }

	/**
	 * Brings the icon, label, number colors and snap animation in line with SettingsStore. Call it
	 * after every change to the setting.
	 */
	private void updateSwitchState() {
		if (SettingsStore.isScreenSwitcher()) {
			stateIconImage.setImageResource(R.drawable.ico_open);
			stateText.setText(R.string.on);
			stateText.setTextColor(getResources().getColor(R.color.state_on_color));

			int textColor = getResources().getColor(R.color.screen_white_color);
			switchNumberText.setTextColor(textColor);
			totalNumberText.setTextColor(textColor);
			snapImage.setVisibility(View.VISIBLE);
			snapImage.startAnimation(snapAnimation);
		} else {
			stateIconImage.setImageResource(R.drawable.ico_close);
			stateText.setText(R.string.off);
			stateText.setTextColor(getResources().getColor(R.color.state_off_color));

			int textColor = getResources().getColor(R.color.state_off_color);
			switchNumberText.setTextColor(textColor);
			totalNumberText.setTextColor(textColor);

			snapImage.clearAnimation();
			snapImage.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Queues a LoadTodayStatsTask. It is called at view creation, after ClearStatsTask finishes,
     * and by ScreenSwitchRefreshListener on code 104.
     */
    final void loadTodayStats() {
        VAppImpl.getInstance().getJobExecutor().execute(new LoadTodayStatsTask(this, getHandler()));
    }

    @Override
    public void onDrawerClosed() {
        handleIcon.setImageResource(R.drawable.arraw_up);
    }

    @Override
    public void onDrawerOpened() {
        handleIcon.setImageResource(R.drawable.arraw_down);

        // 刷新数据
        refreshScreenOnTime();

        // Logged-in users get their avatar, rounded by AvatarLoadListener, and their nickname;
        // everyone else gets the default avatar and a greeting.
        UserInfo userInfo = VAppImpl.getInstance().getSession().getUserInfo();
        if (userInfo.isLoggedIn()) {
            ImageView faceView = userFaceImage;
            VAppImpl.getInstance().getImageLoader().displayImage(userInfo.userFaceUrl, faceView,
                    new AvatarLoadListener(this));
            userNickText.setText(getString(R.string.share_nick_name, userInfo.userName));
        } else {
            userFaceImage.setImageResource(R.drawable.default_avatar);
            userNickText.setText(R.string.share_say_hi);
        }
    }

    /**
     * Starts the background load of today's and the week's screen-on totals. It also sets the
     * battery-use line right away to the seconds since boot from elapsedRealtime, which counts
     * time spent asleep.
     */
    final void refreshScreenOnTime() {
        VAppImpl.getInstance().getJobExecutor().execute(new LoadReportTimesTask(this, getHandler()));
        long bootDur = SystemClock.elapsedRealtime() / 1000;
        batteriesUseTimeText.setText(formatDuration(VAppImpl.getInstance().getContext(), bootDur));
    }

    /**
     * Turns seconds into text with at most the two largest units: day and hour, or hour and
     * minute. Below an hour it shows whole minutes only, and it shows seconds only under a minute.
     * Examples: 93784 gives 1 day 2 hours, 7260 gives 2 hours 1 minute, 125 gives 2 minutes, and 0
     * gives the fixed zero-seconds text.
     */
    static String formatDuration(Context context, long duration) {
        long secDur = (duration % 60);
        long minDur = duration / 60;
        long hourDur = minDur / 60;
        long dayDur = hourDur / 24;
        String text;
        if (dayDur > 0) {
            hourDur %= 24;
            if (hourDur > 0) {
                text = context.getString(R.string.report_card_timestr_day_hour, dayDur, hourDur);
            } else {
                text = context.getString(R.string.report_card_timestr_day, dayDur);
            }
        } else if (hourDur > 0) {
            minDur %= 60;
            if (minDur > 0) {
                text = context.getString(R.string.report_card_timestr_hour_minute, hourDur, minDur);
            } else {
                text = context.getString(R.string.report_card_timestr_hour, hourDur);
            }
        } else if (minDur > 0) {
            text = context.getString(R.string.report_card_timestr_minute, minDur);
        } else if (secDur > 0) {
            text = context.getString(R.string.report_card_timestr_second, secDur);
        } else {
            text = "0秒";
        }
        return text;
    }

    /**
     * Returns true only when it closed an open drawer, so the caller can treat the event as
     * handled. It also returns false before the view exists.
     */
    public boolean closeDrawerIfOpen() {
        if (drawer != null && drawer.isOpened()) {
            drawer.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.turn_screen_switer:
                AlertDialogBuilder dlgBuilder = new AlertDialogBuilder();
                dlgBuilder.setTitle(getString(R.string.clear_stat_dlg_title));
                dlgBuilder.setMessage(getString(R.string.clear_stat_dlg_tips));
                // The negative button carries request id 2 and the positive one id 1; both reach
                // performAction.
                dlgBuilder.setNegativeId(2);
                AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                        dlgBuilder.setPositive(getString(R.string.ok), 1));
                // performAction finds and dismisses the dialog by the tag clear_stat_dlg.
                newFragment.show(getChildFragmentManager(), "clear_stat_dlg");
                break;
        }
        return false;
    }

    @Override
    public boolean performAction(int requestId, Bundle bundle) {
        // Only id 1 clears stats. Any id dismisses the dialog found by tag and returns true.
        if (requestId == 1) {
            VAppImpl.getInstance().getJobExecutor().execute(new ClearStatsTask(this));
        }
        android.support.v4.app.Fragment dialog = getChildFragmentManager().findFragmentByTag("clear_stat_dlg");
        if (dialog != null && dialog instanceof BaseDialogFragment) {
            ((BaseDialogFragment) dialog).dismiss();
        }
        return true;
    }
}
