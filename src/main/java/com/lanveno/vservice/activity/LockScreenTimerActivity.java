/*
 * Shows a full-screen lock screen over the system keyguard, with the time, the date and the lunar
 * date. It unlocks in one of three ways, picked by SettingsStore.getLockType(): a drag widget on a
 * clock screen, a gesture pattern, or a numeric code whose MD5 hex must match a stored value.
 * onCreate reads the lock state stored under key 2 of the application's data model and exits at
 * once unless that value marks a locked state; otherwise it builds the layout for the lock type.
 * Every unlock path ends in exitLockScreen or finishLock, which write 3 under that key and finish
 * the activity. While locked, a self-rescheduling message refreshes the clock at each minute
 * boundary, and losing focus starts a 100 ms loop that collapses the status bar for three seconds.
 */
package com.lanveno.vservice.activity;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.utils.ChineseCalendar;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PointCodec;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.utils.StoragePaths;
import com.lanveno.vservice.utils.ThumbnailUtil;
import com.lanveno.vservice.widget.AnswerState;
import com.lanveno.vservice.widget.CodeListener;
import com.lanveno.vservice.widget.OnPatternListener;
import com.lanveno.vservice.widget.InputCodeWidget;
import com.lanveno.vservice.widget.LockOpenWidget;
import com.lanveno.vservice.widget.LockPatternView;
import com.lanveno.vservice.widget.LockDragListener;
import com.lanveno.vservice.widget.ScreenClock;
import com.lanveno.vservice.widget.Switch;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

//初始屏保计时器
public class LockScreenTimerActivity extends BaseFragmentActivity implements CodeListener,
        LockDragListener, OnPatternListener {
    static final String TAG = LockScreenTimerActivity.class.getSimpleName();
    /**
     * Starts true so that onResume and onStop do nothing when onCreate leaves early. It turns
     * false only after the locked-state and lock-type checks pass, and back to true in
     * exitLockScreen and finishLock.
     */
    private boolean unlocked = true; //锁屏界面是否已经解锁
    /**
     * Set from the "key_is_lock" extra; when true, exitLockScreen finishes without opening the
     * home screen.
     */
    private boolean keyIsLock = false;
    /**
     * Inverse of the "extra_do_not_launch_home" extra; when false, exitLockScreen skips both the
     * keyguard re-enable and the home launch and only finishes.
     */
    private boolean launchHome = true;

    // --系统信息显示控件--同步更新
    private TextView timeText;
    private TextView dateText;
    private TextView chineseYearText;
    private TextView chineseDateText;

    // --屏保界面特有的控件
	private View timerContainer;
	/**
	 * Assigned only in showTimerLayout, so the drag callbacks and the type-1 branch of
	 * refreshLockScreenTheme depend on that layout having been loaded.
	 */
	LockOpenWidget lockOpenWidget;
    ScreenClock screenClock;

    //--数字解锁
    InputCodeWidget inputCodeWidget;
    /**
     * The numeric-lock value read from preferences. onCodeEntered compares it with the MD5 hex of
     * the typed code, so it must hold that digest in exactly the form HexDigest.md5 returns.
     */
    private String numLockPattern;

    //--手势解锁
    private LockPatternView lockPatternView;
    /**
     * Decoded from the stored pattern string by PointCodec.encode in onCreate; once the pattern
     * layout is shown it is never null or empty, because those cases fall back to the timer
     * layout.
     */
    private List unlockPattern;
    /**
     * Null in the numeric layout, which shows its tips through inputCodeWidget instead.
     */
    TextView tipsText;//显示屏幕顶部的错误提示

    Switch switchButton;// 声音静音开关
    ImageView silentIcon;// 静音图标
    private Vibrator vibrator;// 震动
    /**
     * Assigned only in the non-X5 Max branch of updateSwitchState, so onKeyDown's null check skips
     * volume-key syncing on X5 Max devices.
     */
    AudioManager audioManager;// 声音管理器

    /**
     * Snapshot of the switch taken in onCreate on X5 Max devices, after updateSwitchState has set
     * the switch from the clock colour.
     */
    boolean silentChecked = false;// 特定机型下静音开关的初始状态

    /**
     * Both bitmaps belong to this activity: prepareBitmaps creates or reloads them when they are
     * null or recycled, and recycleBitmaps recycles and clears them.
     */
    Bitmap blackBitmap = null;
    Bitmap backupWallpaperBitmap = null;

    /**
     * Built by plain concatenation, so the thumbnail directory string must carry its own trailing
     * separator for the file to land inside that directory.
     */
    static String backupWallpaperPath() {
        return StoragePaths.getThumbnailDir() + "backup-wp";
    }
    
    /**
     * Crops the current system wallpaper to the screen's aspect ratio, saves the crop as a PNG at
     * backupWallpaperPath and returns it. It expects the wallpaper drawable to be a
     * BitmapDrawable; the cast below throws otherwise.
     */
    final Bitmap captureBackupWallpaper() {
        Context ctx = getApplicationContext();
        int screenWidth = DisplayUtil.getScreenWidth(ctx);
        int screenHeight = DisplayUtil.getScreenHeight(ctx);
        WallpaperManager wm = WallpaperManager.getInstance(ctx);
        BitmapDrawable wallpaperDrawable = (BitmapDrawable) wm.getDrawable();
        Bitmap bitmap = wallpaperDrawable.getBitmap();
        Bitmap croppedImage = ThumbnailUtil.cropToRatio(bitmap, screenWidth,
                screenHeight);
        ThumbnailUtil.compressToFile(croppedImage, backupWallpaperPath(),
                Bitmap.CompressFormat.PNG);
        // When cropping made a new bitmap, the source is no longer needed and is recycled. When
        // cropping returned the same object, recycling it would destroy the result, so it is kept.
        if (bitmap != croppedImage) {
            // The manager caches this bitmap: it lets go of it first, so later reads load anew.
            wm.forgetLoadedWallpaper();
            bitmap.recycle();
        }
        return croppedImage;
    }
    /**
     * Taken from the application singleton when the activity is constructed, so VAppImpl must be
     * initialised by then. It is separate from getHandler(), which carries this activity's message
     * codes 1 to 3.
     */
    Handler handler = VAppImpl.getInstance().getHandler();
    WallpaperSwitchRunnable wallpaperSwitch = new WallpaperSwitchRunnable(this, this);

    // 准备黑色背景图与备份壁纸（优先从备份文件载入）
    static void prepareBitmaps(LockScreenTimerActivity activity) {
        // Each bitmap is rebuilt only when missing or recycled, so repeated calls cost little. The
        // backup wallpaper is read from its saved file first. A fresh crop of the system wallpaper
        // is captured only when that file is absent or fails to load, and the capture also
        // rewrites the file.
        if (activity.blackBitmap == null || activity.blackBitmap.isRecycled()) {
            LogUtil2.debug(TAG, "ThumbnailUtil.createBlackBitmap");
            activity.blackBitmap = ThumbnailUtil.createBlackBitmap(activity.getApplicationContext());
        }
        if (activity.backupWallpaperBitmap == null || activity.backupWallpaperBitmap.isRecycled()) {
            if (new File(backupWallpaperPath()).exists()) {
                LogUtil2.debug(TAG, "ThumbnailUtil.loadBitmap");
                activity.backupWallpaperBitmap = ThumbnailUtil.loadBitmap(backupWallpaperPath());
            }
            if (activity.backupWallpaperBitmap == null || activity.backupWallpaperBitmap.isRecycled()) {
                LogUtil2.debug(TAG, "getAndBackupOrigWallpaer");
                activity.backupWallpaperBitmap = activity.captureBackupWallpaper();
            }
        }
    }

    // 释放黑色背景图与备份壁纸
    static void recycleBitmaps(LockScreenTimerActivity activity) {
        // The null checks make a second call harmless, and clearing the fields lets a later
        // prepareBitmaps see them as missing and rebuild them.
        if (activity.blackBitmap != null) {
            LogUtil2.debug(TAG, "mBlackBitmap.recycle");
            activity.blackBitmap.recycle();
            activity.blackBitmap = null;
        }
        if (activity.backupWallpaperBitmap != null) {
            LogUtil2.debug(TAG, "mBackupWallpaperBitmap.recycle");
            activity.backupWallpaperBitmap.recycle();
            activity.backupWallpaperBitmap = null;
        }
    }

    // 重新截取并备份当前壁纸
    static void refreshBackupWallpaper(LockScreenTimerActivity activity) {
        // The old bitmap is recycled before it is replaced. The new capture also overwrites the
        // saved PNG, so the next load in prepareBitmaps matches it.
        if (activity.backupWallpaperBitmap != null) {
            activity.backupWallpaperBitmap.recycle();
        }
        activity.backupWallpaperBitmap = activity.captureBackupWallpaper();
    }

    // 重新应用当前主题到各控件
    static void refreshLockScreenTheme(LockScreenTimerActivity activity) {
        if (activity.tipsText != null) {
            activity.tipsText.setTextColor(getLockScreenTextColor(activity));
        }
        activity.updateSwitchState();
        activity.updateChineseDate();
        activity.applyThemeColors();
        // Lock type 1 (timer) needs its background, clock bitmaps and drag widget refreshed, and
        // type 3 resets the code widget. Type 2 needs nothing beyond the shared updates above.
        int lockType = SettingsStore.getLockType();
        if (lockType == 1) {
            activity.applyThemeBackground();
            activity.screenClock.reloadBitmaps();
            activity.lockOpenWidget.reset();
        } else if (lockType == 3) {
            activity.inputCodeWidget.reset();
        }
    }

    // 重新投递时间更新任务
    static void repostWallpaperSwitch(LockScreenTimerActivity activity) {
        // Removing before posting keeps at most one queued copy of the runnable, however often
        // this is called.
        activity.handler.removeCallbacks(activity.wallpaperSwitch);
        activity.handler.post(activity.wallpaperSwitch);
    }

    /**
     * 创建锁屏界面，根据锁屏类型载入对应的布局（屏保计时器、手势解锁、数字解锁）。
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // 禁止保存Activity的状态
        disableSaveState();

        Intent mintent = getIntent();
        // The extra defaults to false, so by default launchHome is true and an unlock opens the
        // home screen.
        this.launchHome = !mintent.getBooleanExtra(
                "extra_do_not_launch_home", false);

        // 键2保存系统状态，1、2 表示处于锁屏
        boolean inLockState = false;
        // Key 2 of the shared data model holds the lock state, and the unboxing cast expects an
        // Integer there. Only 1 or 2 count as locked; a stored 3, which unlocking writes, makes
        // the activity exit at once.
        Object state = VAppImpl.getInstance().getDataModel().get(2);
        if (null != state) {
            int s = (int) state;
            inLockState = (s == 1 || s == 2);
        }
        if (!inLockState) {
            // exitLockScreen is used rather than finish, so state 3 is written and the home or
            // keyguard handling runs just as after a real unlock.
            exitLockScreen();
            return;
        }

        int lockType = SettingsStore.getLockType();
        // Lock type 0 means no lock is set, so the activity leaves at once.
        if (lockType == 0) {
            exitLockScreen();
            return;
        }

        // Marks this instance as locked and records state 2; onStop writes 2 again while it stays
        // locked.
        unlocked = false;
        this.keyIsLock = mintent.getBooleanExtra("key_is_lock", false);
        VAppImpl.getInstance().getDataModel()
                .put(2, 2);

        // 设置Window属性，使界面显示在系统锁屏之上
        Window window = this.getWindow();
        // Lets the window appear above the system keyguard and dismiss it.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.addFlags(Integer.MIN_VALUE);

        // 为我们的解锁界面应用解锁界面样式
		this.setTheme(R.style.lockscreen_theme);
        // 禁用系统Keyguard
        VAppImpl.getInstance().disableKeyguard();

		// Types 2 and 3 fall back to the timer layout when no usable secret is stored. Those
		// fallbacks return early, so the X5 Max step after the switch does not run on that path.
		switch (lockType) {
			case 1: // 屏保计时器
            {
                showTimerLayout();
            }
			break;

            case 2: // 手势解锁
            {
                // 获取手势解锁项
                String lockPattern = SettingsStore.getLockPattern();
                if (CommonUtils.isEmpty(lockPattern)) {
                    showTimerLayout();
                    return;
                }
                // An empty list here means the stored string decoded to no points, which is
                // treated the same as having no pattern.
                this.unlockPattern = PointCodec.encode(lockPattern);
                if (this.unlockPattern == null || this.unlockPattern.isEmpty()) {
                    showTimerLayout();
                    return;
                }

                setContentViewNoTitle(R.layout.activity_lockscreen_lock);

                // 同步更新控件的引用(共用)
                this.timeText = (TextView) findViewById(R.id.timetext);
                this.dateText = (TextView) findViewById(R.id.datetext);
                this.chineseYearText = (TextView) findViewById(R.id.chinese_year);
                this.chineseDateText = (TextView) findViewById(R.id.chinese_date);
                // The time text uses a bundled font asset loaded by path; the same call appears in
                // every layout path.
                setFont(timeText, "fonts/Helvetica LT 25 Ultra Light.ttf");

                // 手势解锁控件
                lockPatternView = (LockPatternView) findViewById(R.id.verify_lockview);
                lockPatternView.setOnPatternListener(this);

                // 初始化顶部提示
                tipsText = (TextView) findViewById(R.id.tips);
                // The tip colour follows the same clock-colour setting as the time text.
                tipsText.setTextColor(getLockScreenTextColor(this));

                switchButton = (Switch) findViewById(R.id.switch_button);
                silentIcon = (ImageView) findViewById(R.id.ico_silent);
                // 更新静音开关状态
                updateSwitchState();

                // 更新农历
                updateChineseDate();
                // 应用主题颜色与背景
                applyThemeColors();
                // 获取震动器
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            }
			break;

            case 3: // 数字解锁
            {
                // 获取数字解锁项
                String lockPattern = VAppImpl.getInstance().getPrefs().getString("num_lock_pattern", null);
                // A missing numeric value falls back to the timer layout, just like a missing
                // pattern.
                if (CommonUtils.isEmpty(lockPattern)) {
                    showTimerLayout();
                    return;
                }
                // Kept as stored; onCodeEntered hashes the input rather than decoding this value.
                this.numLockPattern = lockPattern;

                setContentViewNoTitle(R.layout.activity_lockscreen_num_lock);

                // 同步更新控件的引用(共用)
                this.timeText = (TextView) findViewById(R.id.timetext);
                this.dateText = (TextView) findViewById(R.id.datetext);
                this.chineseYearText = (TextView) findViewById(R.id.chinese_year);
                this.chineseDateText = (TextView) findViewById(R.id.chinese_date);
                setFont(timeText, "fonts/Helvetica LT 25 Ultra Light.ttf");

                inputCodeWidget = (InputCodeWidget) findViewById(R.id.verify_lockview);
                inputCodeWidget.setOnCodeChangeListener(this);

                // 初始化顶部提示
                inputCodeWidget.setTipsText(getString(R.string.unlock_tips_for_num_lock));

                switchButton = (Switch) findViewById(R.id.switch_button);
                silentIcon = (ImageView) findViewById(R.id.ico_silent);
                // 更新静音开关状态
                updateSwitchState();

                // 更新农历
                updateChineseDate();
                // 应用主题颜色与背景
                applyThemeColors();
                // 获取震动器
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            }
            break;
        }

        // switchButton is set by every layout path that reaches this point. Posting the
        // PrepareBitmapsRunnable to the application handler runs it after onCreate returns rather
        // than inside it.
        if (DeviceModel.isX5MaxModel()) {
            if (switchButton.isChecked()) {
                silentChecked = true;
            } else {
                silentChecked = false;
            }
            handler.post(new PrepareBitmapsRunnable(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus restarts the collapse loop. Any pending stop message is dropped, the bar is
        // collapsed at once, and message 3 is queued to end the loop after 3000 ms. Because
        // collapseStatusBar re-posts message 2 every 100 ms, that gives about 30 collapse
        // attempts.
        if (!hasFocus) {
            // 防止状态栏被"下拉"
            getHandler().removeMessages(3);
            collapseStatusBar();
            // 3秒后停止收起状态栏
            getHandler().sendEmptyMessageDelayed(3, 3000);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 状态栏 收缩
     */
    private void collapseStatusBar() {
        LogUtil2.debug(TAG, "disableStatusBar");
        // 尝试关闭状态栏
        Object service = getSystemService("statusbar");
        try {
            // The status bar service's collapse method is found by reflection: "collapse" below
            // API 17 (JELLY_BEAN_MR1) and "collapsePanels" from 17 on. Any failure, such as a
            // missing method or a permission error, is logged and the loop still continues.
            Class<?> statusbarManager = service.getClass();
            Method collapse;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                collapse = statusbarManager.getMethod("collapse");
            else
                collapse = statusbarManager.getMethod("collapsePanels");
            collapse.invoke(service);
        } catch (Exception e) {
            LogUtil2.logException(TAG, e);
        }
        // Queues message 2 for 100 ms later, so this method calls itself through onMessage until
        // message 3 removes the pending copy. Removing first keeps only one copy pending.
        getHandler().removeMessages(2);
        getHandler().sendEmptyMessageDelayed(2, 100);
    }

    /**
     * Loads the clock-and-drag layout used for lock type 1 and as the fallback for types 2 and 3.
     * It wires the same shared text views as the other layouts, plus the timer container, the
     * clock and the drag widget, whose listener is this activity.
     */
    private void showTimerLayout() {
        // 载入屏保布局
        setContentViewNoTitle(R.layout.activity_lockscreen_timer);

        // 同步更新控件的引用(共用)
        this.timeText = (TextView) findViewById(R.id.timetext);
        this.dateText = (TextView) findViewById(R.id.datetext);
        this.chineseYearText = (TextView) findViewById(R.id.chinese_year);
        this.chineseDateText = (TextView) findViewById(R.id.chinese_date);
        setFont(timeText, "fonts/Helvetica LT 25 Ultra Light.ttf");

        // 初始化屏保活动
        timerContainer = findViewById(R.id.timer_container);
        screenClock = (ScreenClock) findViewById(R.id.timer);
        lockOpenWidget = (LockOpenWidget) findViewById(R.id.locker);
        lockOpenWidget.setOnLockListener(this);

        // 初始化顶部提示
        tipsText = (TextView) findViewById(R.id.tips);
        tipsText.setTextColor(getLockScreenTextColor(this));

        switchButton = (Switch) findViewById(R.id.switch_button);
        silentIcon = (ImageView) findViewById(R.id.ico_silent);
        // 更新静音开关状态
        updateSwitchState();

        // 更新农历
        updateChineseDate();
        // 应用主题颜色与背景
        applyThemeColors();
        // 应用主题背景
        applyThemeBackground();
    }

    /**
     * Sets the switch's look from the clock colour: 1 and 2 change the off drawable, 2 also sets a
     * pink thumb, and 0 keeps the default. On X5 Max devices, checked means clock colour 1 and
     * ScreenSaverListener handles toggles. On other devices, checked means the ringer is not in
     * normal mode and RingerModeListener handles toggles.
     */
    final void updateSwitchState() {
        switch (SettingsStore.getClockColor()){
            case 1:
                switchButton.setOffDrawable(R.drawable.bg_switch_off_black);
                break;

            case 2:
                switchButton.setOffDrawable(R.drawable.bg_switch_off_pink);
                switchButton.setPinkThumb();
                break;
        }

        CompoundButton.OnCheckedChangeListener checkedListener;
        if (DeviceModel.isX5MaxModel()) {
            if (SettingsStore.getClockColor() != 1) {
                switchButton.setChecked(false);
            } else {
                switchButton.setChecked(true);
            }
            checkedListener = new ScreenSaverListener(this);
        } else {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
            checkedListener = new RingerModeListener(this);
        }
        // The listener is attached after setChecked, so on the first call the initial state does
        // not trigger it.
        switchButton.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * 更新农历
     */
    final void updateChineseDate() {
        // Converts today's date through ChineseCalendar; the month and day strings are joined with
        // no separator into one text.
        ChineseCalendar cc = new ChineseCalendar(Calendar.getInstance());
        chineseYearText.setText(getString(R.string.chinese_year, cc.getChineseYear()));
        chineseDateText.setText(cc.getChineseMonth() + cc.getChineseDay());
    }

    /**
     * 应用主题颜色
     */
    final void applyThemeColors() {
        // The background of window_container and the four text colours follow the clock colour. 0
        // gives black text on lock_screen_bg_white, 1 gives the white timer colours on
        // lock_screen_bg_black, and 2 gives the pink set. Any other value leaves the views
        // unchanged.
        Resources resources = getResources();
        View mainView = findViewById(R.id.window_container);
        switch (SettingsStore.getClockColor()) {
            case 0:
                // 黑色主题
                timeText.setTextColor(resources.getColor(R.color.black));
                dateText.setTextColor(resources.getColor(R.color.black));
                chineseYearText.setTextColor(resources.getColor(R.color.light_gray));
                chineseDateText.setTextColor(resources.getColor(R.color.light_gray));

                mainView.setBackgroundColor(resources
                        .getColor(R.color.lock_screen_bg_white));
                break;

            case 1:
                timeText.setTextColor(resources.getColor(R.color.lock_screen_timer_white));
                dateText.setTextColor(resources.getColor(R.color.lock_screen_timer_white));
                chineseYearText.setTextColor(resources.getColor(R.color.lock_screen_chinese_timer_white));
                chineseDateText.setTextColor(resources.getColor(R.color.lock_screen_chinese_timer_white));

                mainView.setBackgroundColor(resources
                        .getColor(R.color.lock_screen_bg_black));
                break;

            case 2:
                timeText.setTextColor(resources.getColor(R.color.lock_screen_timer_pink));
                dateText.setTextColor(resources.getColor(R.color.lock_screen_timer_pink));
                chineseYearText.setTextColor(resources.getColor(R.color.lock_screen_chinese_timer_pink));
                chineseDateText.setTextColor(resources.getColor(R.color.lock_screen_chinese_timer_pink));

                mainView.setBackgroundColor(resources
                        .getColor(R.color.lock_screen_bg_pink));
                break;
        }
    }

    /**
     * 应用主题背景
     */
    final void applyThemeBackground() {
        // Uses the same clock-colour mapping for the timer container's background and the logo
        // image; both views are looked up again on each call.
        switch (SettingsStore.getClockColor()) {
            case 0:
                // 黑色主题
                findViewById(R.id.timer_container)
                        .setBackgroundResource(R.drawable.clock_background);
                ((ImageView) findViewById(R.id.timer_logo))
                        .setImageResource(R.drawable.timer_logo);
                break;

            case 1:
                findViewById(R.id.timer_container)
                        .setBackgroundResource(R.drawable.clock_background_white);
                ((ImageView) findViewById(R.id.timer_logo))
                        .setImageResource(R.drawable.timer_logo_white);
                break;

            case 2:
                findViewById(R.id.timer_container)
                        .setBackgroundResource(R.drawable.clock_background_pink);
                ((ImageView) findViewById(R.id.timer_logo))
                        .setImageResource(R.drawable.timer_logo_pink);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a locked instance starts the per-minute refresh; an instance that exited in
        // onCreate never does.
        if (!unlocked) {
            // 开始刷新时间与日期
            getHandler().sendEmptyMessage(1);
        }
    }

    // 消息处理：1 刷新时间，2 收起状态栏，3 停止收起状态栏
    @Override
    protected final void onMessage(Message msg) {
        // Message 1 refreshes the clock and re-queues itself, message 2 is one step of the
        // status-bar collapse loop, and message 3 ends that loop.
        if (msg.what == 1) {
            // 延迟更新屏幕界面上的时间与日期
            Calendar currentTime = Calendar.getInstance();
            // 无论是否在Timer界面时间都需要刷新
            this.timeText.setText(String.format(
                    getString(R.string.lock_screen_time_text_format),
                    currentTime.get(Calendar.HOUR_OF_DAY),
                    currentTime.get(Calendar.MINUTE))
            );

            String[] dayNames = new String[]{
                    getString(R.string.week_6),// 占位，DAY_OF_WEEK从1开始
                    getString(R.string.week_7),// 周日
                    getString(R.string.week_1),
                    getString(R.string.week_2),
                    getString(R.string.week_3),
                    getString(R.string.week_4),
                    getString(R.string.week_5),
                    getString(R.string.week_6)
            };
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is never read. Sunday
            // picks week_7, Monday (2) picks week_1 and Saturday (7) picks week_6.
            String dayName = dayNames[currentTime.get(Calendar.DAY_OF_WEEK)];

            // MONTH is zero-based, so March, which is 2, is shown as 3.
            this.dateText.setText(String.format(getString(R.string.lock_screen_time_date_format),
                    currentTime.get(Calendar.MONTH) + 1,
                    currentTime.get(Calendar.DAY_OF_MONTH), dayName)
            );
            // Schedules the next refresh on the next minute boundary: at 10:15:42 the delay is
            // (60-42)*1000 = 18000 ms, landing at 10:16:00. The guard turns a second of 60 into 0,
            // so the delay never drops to zero.
            int second = currentTime.get(Calendar.SECOND);
            if (second >= 60) second = 0;
            getHandler().sendEmptyMessageDelayed(1, (60 - second) * 1000);
        } else if (msg.what == 2) {
            collapseStatusBar();
        } else if (msg.what == 3) {
            // 取消状态栏被"下拉"的屏蔽
            getHandler().removeMessages(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home return false without calling super, so the activity's default back
        // handling never runs and Back does not dismiss the lock screen.
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode) {
            return false;
        } else {
            // 如果是音量键，判断物理按键静音状态
            if ((KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode)
                    && audioManager != null) {
                // 由于使用物理按键设置静音时，系统静音设置直接应用，而不发通知。所以需要这里改变开关的状态
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    // The switch is re-read from the ringer mode on each volume key press, since
                    // the comment above notes that physical keys change the mode without notice.
                    // The key then still goes to super.
                    switchButton.setChecked(true);
                } else {
                    switchButton.setChecked(false);
                }
            }
        }
        // 其它正常的业务逻辑
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // If the activity stops while still locked, state 2 is written back under key 2.
        if (!unlocked)
            // 回到锁屏状态
            VAppImpl.getInstance().getDataModel()
                    .put(2, 2);
    }

    @Override
    public void onDestroy() {
        // screenClock exists only when the timer layout was loaded.
        if (screenClock != null) {
            screenClock.recycle();
        }

        if (DeviceModel.isX5MaxModel()) {
            // Posted to the same application handler as the prepare step in onCreate, so it queues
            // behind that step if it has not yet run.
            handler.post(new RecycleBitmapsRunnable(this));
        }
        super.onDestroy();
    }
    
	/**
	 * Drag callbacks come from lockOpenWidget, which exists only in the timer layout, so
	 * timerContainer is set whenever they run. The container fades out during a drag and fades
	 * back in when the drag ends, restarting the clock animation.
	 */
	@Override
    public final void onDragStart() {
        // 隐藏计时器
        Animation alphaOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        timerContainer.setVisibility(View.INVISIBLE);
        timerContainer.startAnimation(alphaOut);
    }

    @Override
    public final void onDragEnd() {
        // 显示计时器
        Animation alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        timerContainer.setVisibility(View.VISIBLE);
        timerContainer.startAnimation(alphaIn);
        screenClock.restartAnimation();
    }
    
    /**
     * The pattern view's progress callbacks need no action; only the finished pattern handled in
     * onPatternDetected matters.
     */
    @Override
    public final void onPatternStart() {
    }

    @Override
    public final void onPatternCleared() {
    }

    @Override
    public final void onPatternCellAdded() {
    }

    /**
     * Each icon choice ends the lock except the camera, which is finished only when its result
     * returns to onActivityResult.
     */
    @Override
    public final void onIconSelected(int id) {
		Intent intent = null;

        // 根据选择执行指定Action，并立即完成锁屏界面
		switch (id) {
            case R.id.unlock:
                // 解锁
                exitLockScreen();
                break;

            case R.id.phone:
                //拨打电话
                Uri uri = Uri.parse("tel:");
                intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishLock();
                break;

            case R.id.mail:
                //开启信息
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The mms-sms MIME type with ACTION_MAIN selects the messaging app.
                intent.setType("vnd.android-dir/mms-sms");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishLock();
                break;

			case R.id.camera:
                //开启相机
		          intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
   		          // The file name is the current time in milliseconds, so 1234567 gives
   		          // "1234567.jpg". It goes in DCIM/Camera/ on SM devices and in a separate camera
   		          // folder elsewhere, both under StoragePaths.getRootDir().
   		          String photoName = System.currentTimeMillis() + ".jpg";
   		          File parentDir;
                  if (DeviceModel.isSmModel()) {
                      parentDir = new File(StoragePaths.getRootDir() + "DCIM/Camera/");
                  } else {
                      parentDir = new File(StoragePaths.getRootDir() + "相机/");
                  }
   		          File filePath = new File(parentDir, photoName);
                  // The target path is kept under key 5 of the shared data model because the
                  // camera writes to EXTRA_OUTPUT and returns no path. onActivityResult reads the
                  // path back for request code 1.
                  session.getDataModel().put(5, filePath.getAbsolutePath());
   		          Uri fileUri = Uri.fromFile(filePath);
   		          intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
   		          startActivityForResult(intent, 1);
				break;
		}
    }

    //------------------------------------
    // Going To defines
    //------------------------------------

    private void exitLockScreen() {
        // Sets unlocked first, so onStop will not restore the locked state, and writes state 3
        // before any navigation.
        unlocked = true;
        // 设置正常状态
        VAppImpl.getInstance().getDataModel()
                .put(2, 3);
        // On SM devices at API 16 or later whose system keyguard is secure, that keyguard is
        // re-enabled and no home launch follows, which leaves the system lock in charge.
        boolean keyguardReEnabled = false;
        if (launchHome) {
            // 重新启动系统Keyguard
            if (DeviceModel.isSmModel()) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                    KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    if (km.isKeyguardSecure()) {
                        VAppImpl.getInstance().reenableKeyguard();
                        keyguardReEnabled = true;
                    }
                }
            }

            if (!keyguardReEnabled) {
                // When keyIsLock is true, the branch only logs and falls through to finish.
                if (!keyIsLock) { // 由锁屏键触发时不跳转Home
                    // 切换至系统HomePage
                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Restricts the home intent to the resolved launcher package when one is
                    // found, so the package check below has a name to compare.
                    resolveLauncherPackage(intent);

                    String packageName = intent.getPackage();

                    boolean want_reset = false;
                    if (null != packageName) {
                        // 判断Launcher是否位于前一个任务栈的顶部
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // getRunningTasks lists the most recent task first, so index 1 is the task
                        // behind this lock screen; if its top activity belongs to the launcher,
                        // want_reset is set.
                        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
                        if (tasks.size() >= 2 && packageName.equals(tasks.get(1).topActivity.getPackageName()))
                            want_reset = true;
                    }

                    // In that case the activity finishes first and then starts the launcher
                    // through the application context, returning so the final finish is skipped.
                    if (want_reset) {
                        LogUtil2.debug(TAG, "reset to main launch first page!");
                        finish();
                        // 通过应用Context回到主页
                        session.getContext().startActivity(intent);
                        return;
                    } else {
                        LogUtil2.debug(TAG, "goto main launch!");
                        startActivity(intent);
                    }
                } else {
                    LogUtil2.warn(TAG, "lock just finish me!");
                }
            }
        }
        // Every path, including the early exits from onCreate, ends here.
        finish();
    }

    /**
     * Ends the lock like exitLockScreen but without the keyguard or home handling, for actions
     * that open another app.
     */
    private void finishLock() {
        unlocked = true;
        VAppImpl.getInstance().getDataModel().put(2, 3);
        finish();
    }

    @Override // 关闭本Activity
    public void finish() {
        super.finish();
    }

    /**
     * Queries the activities that match the home intent and prefers the one whose class name is
     * com.android.launcher2.Launcher, ignoring case; otherwise it takes the first result. With no
     * matches, it logs and leaves the intent without a package.
     */
    private void resolveLauncherPackage(Intent intent) {
        String packageName = null;
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            ResolveInfo resolveInfo = null;
            for (ResolveInfo info : resolveInfoList) {
                if (info.activityInfo.name
                        .equalsIgnoreCase("com.android.launcher2.Launcher")) {
                    resolveInfo = info;
                    break;
                }
            }

            if (resolveInfo == null) {
                resolveInfo = resolveInfoList.get(0);
            }

            if (!CommonUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
                packageName = resolveInfo.activityInfo.packageName;
            }

            // resolvePackageName is consulted only when the activity info supplies no package
            // name.
            if (packageName == null && !CommonUtils.isEmpty(resolveInfo.resolvePackageName)) {
                packageName = resolveInfo.resolvePackageName;
            }
            LogUtil2.warn(TAG, "package Name:" + packageName);

            if (packageName != null) {
                intent.setPackage(resolveInfo.activityInfo.packageName);
            }
        } else {
            LogUtil2.fatal(TAG, "no launch");
        }
    }

    //------------------------------------
    // pattern listener
    //------------------------------------
    @Override
    public final void onPatternDetected(List chosenPattern) {
        LogUtil2.debug(TAG, "onPatternDetected");
        // isSameSequence compares the drawn cells with the pattern decoded in onCreate. A match
        // shows the Correct state and exits. A miss shows Wrong, sets the error tip and vibrates
        // for 500 ms, leaving the screen locked for another try.
        if (PointCodec.isSameSequence(chosenPattern, unlockPattern)) {
            // 正确的解锁操作
            lockPatternView.setDisplayMode(AnswerState.Correct);
            tipsText.setText(R.string.unlock_correct_pattern);
            // 执行解锁动作
            exitLockScreen();
        } else {
            // 错误的解锁操作
            lockPatternView.setDisplayMode(AnswerState.Wrong);
            tipsText.setText(R.string.unlock_wrong_pattern);
            vibrator.vibrate(500);
        }
    }
    //------------------------------------
    // pattern listener end
    //------------------------------------

    // 拍照返回后将照片加入媒体库并结束锁屏
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.warn(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Handles the camera request from onIconSelected. resultCode is not checked, and
        // finishLock runs whether or not a path was stored.
        if (requestCode == 1) {
            // 取出拍照前保存的文件路径
        	String mTmpFilePath = (String)session.getDataModel().get(5);
        	if (null != mTmpFilePath) {
        		// 写入媒体库
        		ContentValues content = new ContentValues();
		         content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		         content.put(MediaStore.Images.Media.DATA, mTmpFilePath);
		         getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
        		// 触发媒体文件扫描服务
        		 Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        		 Uri contentUri = Uri.parse("file://" + mTmpFilePath);
			     mediaScanIntent.setData(contentUri);
			     sendBroadcast(mediaScanIntent);
        	}
            finishLock();
        }
    }


    //------------------------------------
    // Number Lock Code Listener
    //------------------------------------
    @Override
    public final void onCodeEntered(String code) {
        // 判断输入密码是否正确
        String md5HexValue = HexDigest.md5(code);
        // The typed code is hashed with HexDigest.md5 and compared as text with the stored value,
        // so entering 1234 unlocks only if the preference holds the MD5 of "1234" in HexDigest's
        // format. A wrong code clears the input, shows the error tip and vibrates for 500 ms.
        if (md5HexValue.equals(numLockPattern)) {
            exitLockScreen();
        } else {
            inputCodeWidget.clearCode();
            inputCodeWidget.setTipsText(getString(R.string.unlock_wrong_num_pattern));
            vibrator.vibrate(500);
        }
    }
    //------------------------------------
    // Number Lock Code Listener end
    //------------------------------------

    public void onCancel(View v) {

    }

    //取得当前锁屏配置的文字颜色
    public static int getLockScreenTextColor(Context context) {
        // Returns the same colour applyThemeColors gives the time text for clock colours 0 to 2,
        // and 0 for any other value.
        int res = 0;
        switch (SettingsStore.getClockColor()) {
            case 0:
                res = context.getResources().getColor(R.color.black);
                break;

            case 1:
                res = context.getResources().getColor(R.color.lock_screen_timer_white);
                break;

            case 2:
                res = context.getResources().getColor(R.color.lock_screen_timer_pink);
                break;
        }
        return res;
    }
}
