/*
 * Shows a full-screen lock over the keyguard and closes itself when the user unlocks or hands off
 * to the camera, messages or dialer. onCreate reads the lock mode and stored secret from
 * SettingsStore and builds one of three layouts, falling back to the slide-to-open one when no
 * pattern or passcode is stored. The pattern and code callbacks compare input with what onCreate
 * loaded. While unlockFinished is false, a message loop on the activity handler redraws time and
 * date each minute. A second loop keeps collapsing the status bar for three seconds after focus is
 * lost.
 */
package com.lanveno.vservice.ui.activity;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.widget.InputCodeWidget;
import com.lanveno.vservice.ui.widget.LockOpenWidget;
import com.lanveno.vservice.ui.widget.ScreenClock;
import com.lanveno.vservice.ui.widget.Switch;
import com.lanveno.vservice.utils.ChineseCalendar;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PointCodec;
import com.lanveno.vservice.utils.ReflectHelper;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.utils.StoragePaths;
import com.lanveno.vservice.utils.ThumbnailUtil;
import com.lanveno.vservice.widget.AnswerState;
import com.lanveno.vservice.widget.CodeListener;
import com.lanveno.vservice.widget.OnPatternListener;
import com.lanveno.vservice.widget.LockPatternView;
import com.lanveno.vservice.widget.LockDragListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

/**
 * Description : 锁屏界面
 */
public class LockScreenActivity extends BaseFragmentActivity
        implements CodeListener, LockDragListener, OnPatternListener {

    /**
     * Lock screen with three layouts chosen by SettingsStore.getLockMode(): 1 is the default
     * slide-to-open screen, 2 is a drawn pattern and 3 is a passcode. Views that belong to one
     * layout stay null in the others.
     */
    final static String TAG = LockScreenActivity.class.getSimpleName();
    ImageView wallpaperView;
    /**
     * Bound by every layout; updateSwitchLayout sets its drawables, checked state and listener,
     * and updateWallpaperFlag copies its state into switchChecked.
     */
    Switch volumeSwitch;

    private View lockContentView;
    private TextView timeText;
    private TextView dateText;
    private ScreenClock screenClock;
    private LockOpenWidget lockOpenWidget;

    private LockPatternView lockPatternView;
    private InputCodeWidget inputCodeWidget;



    /**
     * Point list built from the stored pattern by PointCodec.encode in onCreate; set only in mode
     * 2 and compared with each drawn pattern.
     */
    private List savedPattern;
    /**
     * Stored value from SettingsStore.getNumLockPattern, kept as read; set only in mode 3.
     */
    private String savedPasscode;

    private TextView statusText;
    private TextView lunarDateText;
    private TextView secondaryInfoText;
    private Vibrator vibrator;
    AudioManager audioManager;

    /**
     * Application-wide handler used for the clock and wallpaper tasks; the minute, collapse and
     * stop messages go through the activity's own getHandler() instead.
     */
    private Handler handler = VAppImpl.getInstance().getHandler();
    private ClockTickTask clockTicker = new ClockTickTask(this, this);

    /**
     * Starts true, is set false in onCreate and back to true just before finish; while false, each
     * onResume starts the minute clock message.
     */
    private boolean unlockFinished = true;

    /**
     * Copy of volumeSwitch.isChecked() taken by updateWallpaperFlag just before it posts
     * WallpaperFlagTask.
     */
    boolean switchChecked = false;
    /**
     * Cached bitmaps filled by loadBitmaps and released by recycleBitmaps; a recycled bitmap
     * counts as absent and is rebuilt on the next load.
     */
    Bitmap blackBitmap = null;
    Bitmap backupWallpaperBitmap = null;

    /**
     * 更新界面
     */
    final void refresh() {
        //设置锁屏文本颜色
        if (statusText != null) {
            // statusText stays null in the passcode layout, which never binds it.
            statusText.setTextColor(getThemeTextColor(this));
        }

        // Re-applies theme and text for whichever layout is showing. The background, clock and
        // open widget are refreshed only when the default layout shows (mode 1, or modes 2 and 3
        // with nothing usable stored), because only it binds them.
        updateSwitchLayout();
        updateDateTime();
        updateTextColors();
        if(screenClock != null) {
            updateBackground();
            screenClock.refresh();
            lockOpenWidget.refresh();
        } else if (inputCodeWidget != null){
            inputCodeWidget.showTipsMode();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 使用vivo相机
     */
    private void openCamera() {
        try {
            // The still-image camera action is tried first, and if it starts the lock screen
            // finishes at once. startActivity throws when nothing handles the action, which leads
            // to the capture fallback below.
            Intent intent = new Intent();
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // 捕获异常说明不是vivo相机
            LogUtil2.error(TAG, "Failed to start vivo camera.");
            // The fallback asks any capture app to write to a named file: a current time of 1234
            // ms gives 1234.jpg in the camera folder. The path is stored under key 5, the key
            // onActivityResult reads, and the lock screen stays open until that result arrives.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = System.currentTimeMillis() + ".jpg";
            File photo = new File(getCameraDirectory() + fileName);
            // 记录拍照文件路径
            appContext.getDataModel().put(
                    5, photo.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Both paths end in "/", so a file name can be appended directly. As in A's lock screen, every
     * device but an SM model keeps photos in a "相机/" folder under the storage root.
     */
    private String getCameraDirectory() {
        if (!DeviceModel.isSmModel()) {
            return StoragePaths.getRootDir() + "相机/";
        }
        return StoragePaths.getRootDir() + "DCIM/Camera/";
    }

    /**
     * 关闭锁屏界面，解锁后调用此方法
     */
    private void unlockScreen() {
        // unlockFinished is raised before finish so that a later onResume does not restart the
        // minute clock message.
        unlockFinished = true;
        finish();
    }

    /**
     * Same steps as unlockScreen; used after handing off to the dialer, messages or the camera
     * result.
     */
    private void closeLockScreen() {
        unlockFinished = true;
        finish();
    }

    // 拨打电话
    private void dialPhone() {
        // An empty tel: URI opens the dialer with no number filled in; NEW_TASK starts it in its
        // own task before the lock screen closes.
        Uri telUri = Uri.parse("tel:");
        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        closeLockScreen();
    }

    private void openMessages() {
        // Asks for an activity that handles the mms-sms directory type, in a new task, then closes
        // the lock screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        closeLockScreen();
    }

    /**
     * Maps clock colour setting 0, 1 or 2 to its text colour resource; any other setting leaves 0,
     * which as an ARGB colour is fully transparent.
     */
    public static int getThemeTextColor(Context context) {
        int color = 0;
        switch (SettingsStore.getClockColor()) {
        case 0:
            color = context.getResources().getColor(R.color.vsv_lock_text_shadow);
            break;
        case 1:
            color = context.getResources().getColor(R.color.vsv_dark_theme_text_shadow);
            break;
        case 2:
            color = context.getResources().getColor(R.color.vsv_white_theme_text_shadow);
            break;
        }
        return color;
    }

    // 通过反射设置HOMEKEY_DISPATCHED标志
    private void applyHomeKeyFlag(final Window window) {
        if (window != null) {
            // Up to KitKat the flag is read as a window flag. Later releases hold it as a private
            // flag that only the hidden addPrivateFlags method sets, so both are reached by
            // reflection. A null lookup leaves the window unchanged.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                Integer flag = (Integer)ReflectHelper.getStaticField(
                        WindowManager.LayoutParams.class, "FLAG_HOMEKEY_DISPATCHED");
                if (flag != null) {
                    window.addFlags(flag);
                }
            } else {
                Integer flag = (Integer)ReflectHelper.getStaticField(
                        WindowManager.LayoutParams.class, "PRIVATE_FLAG_HOMEKEY_DISPATCHED");
                if (flag != null) {
                    ReflectHelper.invokeMethod(window, "addPrivateFlags",
                            new Class[] { int.class }, new Object[] { flag });
                }
            }
        }
    }
    private String getBackupWallpaperPath() {
        // Fixed file name with no extension under the thumbnail directory; getWallpaperBitmap
        // writes PNG data to it and loadBitmaps reads it back.
        return StoragePaths.getThumbnailDir() + "backup-wp";
    }

    private void updateWallpaperFlag() {
        // Only when DeviceModel.isX5MaxModel() holds: the switch state is copied first, then
        // WallpaperFlagTask is posted on the application handler.
        if(DeviceModel.isX5MaxModel()) {
            if(volumeSwitch.isChecked()) {
                switchChecked = true;
            } else {
                switchChecked = false;
            }
            handler.post(new WallpaperFlagTask(this));
        }
    }

    private void scheduleRestore() {
        // Posted from onDestroy under the same model check as updateWallpaperFlag.
        if(DeviceModel.isX5MaxModel()) {
            handler.post(new RestoreWallpaperTask(this));
        }
    }

    final void scheduleClockUpdate() {
        // Removing before posting leaves exactly one pending run of clockTicker, however often
        // this is called.
        handler.removeCallbacks(clockTicker);
        handler.post(clockTicker);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil2.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setSaveStateEnabled(false);
        int layoutMode = SettingsStore.getLockMode();
        // Cleared here so onResume starts the minute clock loop; unlockScreen and closeLockScreen
        // set it back.
        unlockFinished = false;
        setTheme(R.style.V_TransparentTheme);
        Window win = getWindow();
        // These flags let the window show above the keyguard and dismiss a non-secure keyguard
        // behind it; WATCH_OUTSIDE_TOUCH also reports touches outside the window.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        if(DeviceModel.needsHomeKeyFlag()) {
            applyHomeKeyFlag(getWindow());
        }

        // Modes 2 and 3 fall back to the default layout and return early when nothing usable is
        // stored. updateWallpaperFlag below then runs only for mode 1 and for a pattern or
        // passcode layout that was set up.
        if (layoutMode == 1) {
            initDefaultLayout();
        } else if(layoutMode == 2) {
            String pattern = SettingsStore.getLockPattern();
            if (CommonUtils.isEmpty(pattern)) {
                initDefaultLayout();
                return;
            }
            
            // An empty decoded list counts the same as no stored pattern.
            savedPattern = PointCodec.encode(pattern);
            if (savedPattern == null || savedPattern.isEmpty()) {
                initDefaultLayout();
                return;
            }

            initPatternLayout();
        } else if (layoutMode == 3) {
            String passcode = SettingsStore.getNumLockPattern();
            if(CommonUtils.isEmpty(passcode)) {
                initDefaultLayout();
                return;
            }
            savedPasscode = passcode;
            initInputCodeLayout();
        }
        updateWallpaperFlag();
    }

    @Override
    public void onDestroy() {
        LogUtil2.debug(TAG, "onDestroy");
        // screenClock is bound only in the default layout.
        if(screenClock != null){
            screenClock.release();
        }
        // The wallpaper restore and lock-state refresh run on every destroy, whatever the layout.
        scheduleRestore();
        DeviceModel.refreshLockState();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back and Home return false without reaching super, so the default Back handling, which
        // would finish the activity, does not run.
        if (KeyEvent.KEYCODE_BACK == keyCode
            || KeyEvent.KEYCODE_HOME == keyCode) {
            // 屏蔽home和back建
            return result;
        }
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode
            || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            // The switch is resynced with the ringer mode, and the key then goes on to super so
            // the volume changes as usual.
            updateVolumeSwitch();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil2.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message 1 draws the time and date now and then reschedules itself each minute; see
        // onMessage.
        if(!unlockFinished){
            getHandler().sendEmptyMessage(1);
        }
        DeviceModel.refreshLockState();
    }

    @Override
    public void onStop() {
        LogUtil2.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            // Each focus loss restarts a three-second window. The status bar is collapsed now and
            // every 100 ms after, until message 3 removes the pending repeat. Focus lost at t=0
            // gives collapses at 0, 100, 200 ms and on to about 3000 ms.
            getHandler().removeMessages(3);
            disableStatusBar();
            getHandler().sendEmptyMessageDelayed(3, 3 * 1000);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public void disableStatusBar() {
        LogUtil2.verbose(TAG, "disableStatusBar");
        // The statusbar service is the hidden StatusBarManager, so its method is found by
        // reflection: collapse before API 17, collapsePanels from API 17. A failure is logged and
        // the repeat below is still scheduled.
        Object service = getSystemService("statusbar");
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method collapse = service.getClass()
                    .getMethod("collapse");
                collapse.invoke(service);
            } else {
                Method collapse = service.getClass()
                    .getMethod("collapsePanels");
                collapse.invoke(service);
            }
        } catch (Exception ex) {
            LogUtil2.logException(TAG, ex);
        }
        // 100ms后再次收起状态栏
        getHandler().removeMessages(2);
        // Message 2 calls back into this method, making a 100 ms loop with one pending message at
        // a time, which message 3 ends.
        getHandler().sendEmptyMessageDelayed(2, 100);
    }

    /* 消息处理 */
    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 1) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // HOUR_OF_DAY gives 0 to 23, so the time shows in 24-hour form.
            String time = String.format(getString(R.string.vsv_lm_status_time), hour, minute);
            timeText.setText(time);

            String weekDay = null;
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is a filler and 1 to 7
            // line up: Monday gives 2, and weeks[2] is the Monday string.
            String[] weeks = new String[] {
                getString(R.string.vsv_lm_week_saturday), getString(R.string.vsv_lm_week_sunday),
                getString(R.string.vsv_lm_week_monday), getString(R.string.vsv_lm_week_tuesday),
                getString(R.string.vsv_lm_week_wednesday), getString(R.string.vsv_lm_week_thursday),
                getString(R.string.vsv_lm_week_friday), getString(R.string.vsv_lm_week_saturday)
            };
            weekDay = weeks[calendar.get(Calendar.DAY_OF_WEEK)];
            // MONTH is zero-based, so 1 is added: January shows as 1.
            String date = String.format(getString(R.string.vsv_lm_format_date), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), weekDay);
            dateText.setText(date);

            // 到下一分钟再刷新时间
            int seconds = calendar.get(Calendar.SECOND);
            // The delay targets the next minute boundary: at 10:15:42 it is 18 s. A seconds value
            // of 60 is clamped, so the delay becomes a full 60 s rather than 0.
            if(60 <= seconds){
                seconds = 0;
            }
            getHandler().sendEmptyMessageDelayed(1, (60 - seconds) * 1000);
        } else if (msg.what == 2) {
            disableStatusBar();
        } else if (msg.what == 3) {
            // Ends the 100 ms status-bar collapse loop three seconds after focus was lost.
            getHandler().removeMessages(2);
        }
    }

    ////////adapt to different themes//////
    private void updateDateTime(){
       // Fills the two lower date lines from ChineseCalendar for today: the first through a string
       // resource with getChineseYear, the second from month and day text joined with no
       // separator.
       ChineseCalendar dateInfo = new ChineseCalendar(Calendar.getInstance());
       lunarDateText.setText(getString(R.string.vsv_lm_lunar_format, dateInfo.getChineseYear()));
       secondaryInfoText.setText(dateInfo.getChineseMonth()+ dateInfo.getChineseDay());
    }

    private void updateTextColors() {
        Resources res = this.getResources();
        // Colour settings other than 0, 1 or 2 leave text and root background colours as the
        // layout set them.
        View contentRoot = (View)findViewById(R.id.vsv_lm_root_layout);
        switch (SettingsStore.getClockColor()) {
        case 0:
            timeText.setTextColor(res.getColor(R.color.vsv_lock_text_shadow));
            dateText.setTextColor(res.getColor(R.color.vsv_lock_text_shadow));
            lunarDateText.setTextColor(res.getColor(R.color.vsv_lock_lunar_text_shadow));
            secondaryInfoText.setTextColor(res.getColor(R.color.vsv_lock_lunar_text_shadow));
            contentRoot.setBackgroundColor(res.getColor(R.color.vsv_lock_background_shadow));
            break;
        case 1:
            timeText.setTextColor(res.getColor(R.color.vsv_dark_theme_text_shadow));
            dateText.setTextColor(res.getColor(R.color.vsv_dark_theme_text_shadow));
            lunarDateText.setTextColor(res.getColor(R.color.vsv_dark_theme_lunar_text_shadow));
            secondaryInfoText.setTextColor(res.getColor(R.color.vsv_dark_theme_lunar_text_shadow));
            contentRoot.setBackgroundColor(res.getColor(R.color.vsv_dark_theme_background_shadow));
            break;
        case 2:
            timeText.setTextColor(res.getColor(R.color.vsv_white_theme_text_shadow));
            dateText.setTextColor(res.getColor(R.color.vsv_white_theme_text_shadow));
            lunarDateText.setTextColor(res.getColor(R.color.vsv_white_theme_lunar_text_shadow));
            secondaryInfoText.setTextColor(res.getColor(R.color.vsv_white_theme_lunar_text_shadow));
            contentRoot.setBackgroundColor(res.getColor(R.color.vsv_white_theme_background_shadow));
            break;
        }
    }

    /**
     * Only the default layout has these views. This is called from initDefaultLayout and from
     * refresh while that layout shows.
     */
    private void updateBackground() {
        // Picks the background and logo drawables per colour setting; other values keep the
        // current ones.
        switch (SettingsStore.getClockColor()) {
        case 0:
            findViewById(R.id.vsv_lm_background).setBackgroundResource(R.drawable.vsv_bg_lock);
            ((ImageView)findViewById(R.id.vsv_lm_logo)).setImageResource(R.drawable.vsv_lock_vivo);
            break;
        case 1:
            findViewById(R.id.vsv_lm_background).setBackgroundResource(R.drawable.vsv_bg_lock_dark);
            ((ImageView)findViewById(R.id.vsv_lm_logo)).setImageResource(R.drawable.vsv_lock_vivo_dark);
            break;
        case 2:
            findViewById(R.id.vsv_lm_background).setBackgroundResource(R.drawable.vsv_bg_lock_white);
            ((ImageView)findViewById(R.id.vsv_lm_logo)).setImageResource(R.drawable.vsv_lock_vivo_white);
            break;
        }
    }

    ///////////// load bitmaps/////////
    final void loadBitmaps() {
        // The black bitmap is built once and reused until recycled.
        if(blackBitmap == null || blackBitmap.isRecycled()) {
            LogUtil2.verbose(TAG,"ThumbnailUtil.createBlackBitmap");
            blackBitmap = ThumbnailUtil.createBlackBitmap(getApplicationContext());
        }
        if(backupWallpaperBitmap== null || backupWallpaperBitmap.isRecycled()) {
            // The backup file is preferred. If it is missing or yields no usable bitmap, the live
            // wallpaper is read instead, and getWallpaperBitmap rewrites the backup file, so the
            // next load after a recycle can use the file.
            if(new File(getBackupWallpaperPath()).exists()) {
                LogUtil2.verbose(TAG, "ThumbnailUtil.loadBitmap");
                backupWallpaperBitmap = ThumbnailUtil.loadBitmap(getBackupWallpaperPath());
            }

            if(backupWallpaperBitmap == null || backupWallpaperBitmap.isRecycled()) {
                LogUtil2.verbose(TAG,"getAndBackupOrigWallpaer");
                backupWallpaperBitmap = getWallpaperBitmap();
            }
        }
    }

    final void recycleBitmaps() {

        // Fields are nulled after recycling so loadBitmaps rebuilds them rather than handing out
        // recycled bitmaps.
        if (blackBitmap != null) {
            LogUtil2.verbose(TAG, "mBlackBitmap.recycle");
            blackBitmap.recycle(); blackBitmap = null;
        }
        if (backupWallpaperBitmap != null) {
            LogUtil2.verbose(TAG, "mBackupWallpaperBitmap.recycle");
            backupWallpaperBitmap.recycle(); backupWallpaperBitmap = null;
        }
    }

    private Bitmap getWallpaperBitmap() {
        Context context = this.getApplicationContext();
        // The screen size sets the target proportions for the crop; the cast requires the
        // wallpaper drawable to be a BitmapDrawable, and any other kind throws ClassCastException.
        int width = DisplayUtil.getScreenWidth(context);
        int height = DisplayUtil.getScreenHeight(context);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) wallpaperManager.getDrawable();
        Bitmap bitmap = bitmapDrawable.getBitmap();

        // Cut to the screen's proportions, then stored as PNG.
        Bitmap resizeBitmap = ThumbnailUtil.cropToRatio(bitmap, width, height);
        ThumbnailUtil.compressToFile(resizeBitmap, getBackupWallpaperPath(), Bitmap.CompressFormat.PNG);

        // cropToRatio may return the same object. The source is recycled only when a new bitmap
        // was made, so the returned one stays usable. The manager lets go of its cached copy
        // first, so its later reads load the wallpaper afresh.
        wallpaperManager.forgetLoadedWallpaper();
        if(bitmap != resizeBitmap) {
            bitmap.recycle();
        }
        return resizeBitmap;

    }

    final void refreshBackupWallpaper() {
        // Recycles the cached bitmap and rebuilds it from the live wallpaper, which also
        // overwrites the backup file.
        if(backupWallpaperBitmap != null) {
            backupWallpaperBitmap.recycle();
        }
        backupWallpaperBitmap = getWallpaperBitmap();
    }

    /**
     * Every init binds volumeSwitch before updateSwitchLayout, which uses it at once. Only this
     * layout binds lockContentView, screenClock and lockOpenWidget, which are used by
     * onDragEnd and refresh.
     */
    private void initDefaultLayout(){
        setContentLayout(R.layout.vsv_activity_lockscreen);
        // All three inits bind the same four date and time views, so onMessage, updateDateTime and
        // updateTextColors work in every mode.
        timeText = (TextView)findViewById(R.id.vsv_lm_status_time);
        dateText = (TextView)findViewById(R.id.vsv_lm_status_date);
        lunarDateText = (TextView)findViewById(R.id.vsv_lm_gregorian_date);
        secondaryInfoText = (TextView)findViewById(R.id.vsv_lm_lunar_date);
        setFontFromAsset(timeText, "fonts/Helvetica LT 25 Ultra Light.ttf");
        lockContentView= (View)findViewById(R.id.vsv_lm_background);
        screenClock = (ScreenClock)findViewById(R.id.vsv_sc_custom_widget);
        lockOpenWidget = (LockOpenWidget)findViewById(R.id.vsv_lm_open_widget);
        // The open widget reports drags to onDragStart and onDragEnd.
        lockOpenWidget.setLockDragListener(this);
        statusText = (TextView)findViewById(R.id.vsv_lm_status_text);
        statusText.setTextColor(getThemeTextColor(this));
        volumeSwitch = (Switch)findViewById(R.id.vsv_lm_volume_switch);
        wallpaperView= (ImageView)findViewById(R.id.vsv_lm_wallpaper);
        updateSwitchLayout();
        updateDateTime();
        updateTextColors();
        updateBackground();
    }

    private void initPatternLayout() {
        setContentLayout(R.layout.vsv_lockscreen_pattern_content);
        timeText = (TextView)findViewById(R.id.vsv_lm_status_time);
        dateText = (TextView)findViewById(R.id.vsv_lm_status_date);
        lunarDateText = (TextView)findViewById(R.id.vsv_lm_gregorian_date);
        secondaryInfoText = (TextView)findViewById(R.id.vsv_lm_lunar_date);
        setFontFromAsset(timeText, "fonts/Helvetica LT 25 Ultra Light.ttf");
        lockPatternView = (LockPatternView)findViewById(R.id.vsv_lm_pattern_margin);
        // Drawn patterns come back through onPatternDetected.
        lockPatternView.setOnPatternListener(this);
        statusText = (TextView)findViewById(R.id.vsv_lm_status_text);
        statusText.setTextColor(getThemeTextColor(this));
        volumeSwitch = (Switch)findViewById(R.id.vsv_lm_volume_switch);
        wallpaperView= (ImageView)findViewById(R.id.vsv_lm_wallpaper);
        updateSwitchLayout();
        updateDateTime();
        updateTextColors();
        // The vibrator is fetched only in the pattern and passcode layouts, the two that vibrate
        // on a wrong entry.
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
    }

    private void initInputCodeLayout() {
        setContentLayout(R.layout.vsv_lockscreen_inputcode_content);
        timeText = (TextView)findViewById(R.id.vsv_lm_status_time);
        dateText = (TextView)findViewById(R.id.vsv_lm_status_date);
        lunarDateText = (TextView)findViewById(R.id.vsv_lm_gregorian_date);
        secondaryInfoText = (TextView)findViewById(R.id.vsv_lm_lunar_date);
        setFontFromAsset(timeText, "fonts/Helvetica LT 25 Ultra Light.ttf");
        inputCodeWidget = (InputCodeWidget)findViewById(R.id.vsv_lm_pattern_margin);
        // Entered codes come back through onCodeEntered; this layout binds no statusText.
        inputCodeWidget.setOnEventListener(this);
        inputCodeWidget.setTipsText(getString(R.string.vsv_input_password));
        volumeSwitch = (Switch)findViewById(R.id.vsv_lm_volume_switch);
        wallpaperView= (ImageView)findViewById(R.id.vsv_lm_wallpaper);
        updateSwitchLayout();
        updateDateTime();
        updateTextColors();
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
    }

    
    private void updateSwitchLayout(){
        // Colour settings 1 and 2 swap the switch's off track drawable, and 2 also its thumb; 0
        // keeps the layout's drawables.
        switch (SettingsStore.getClockColor()) {
        case 1:
           volumeSwitch.setTrackDrawableOff(R.drawable.vsv_switch_btn_mute_black);
           break;
        case 2:
            volumeSwitch.setTrackDrawableOff(R.drawable.vsv_switch_btn_mute_white);
            volumeSwitch.setThumbResource(R.drawable.vsv_switch_thumb_white);
            break;
        }

        CompoundButton.OnCheckedChangeListener listener = null;
        // On DeviceModel.isX5MaxModel() devices the switch starts checked only under colour
        // setting 1 and gets LockSwitchListener. Elsewhere it mirrors the ringer, checked in
        // silent or vibrate mode, and gets VolumeSwitchListener.
        if(DeviceModel.isX5MaxModel()) {
           if(SettingsStore.getClockColor() != 1) {
              volumeSwitch.setChecked(false);
           } else {
              volumeSwitch.setChecked(true);
           }
          listener = createLockListener();
        } else {
           // audioManager is assigned only here, and updateVolumeSwitch reads it under the same
           // model check.
           audioManager = (AudioManager)getSystemService(
                Context.AUDIO_SERVICE);
           if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL){
               volumeSwitch.setChecked(true);
           }else{
               volumeSwitch.setChecked(false);
           }
           listener = createVolumeListener();
        }
        volumeSwitch.setOnCheckedChangeListener(listener);
    }

    private CompoundButton.OnCheckedChangeListener createVolumeListener(){
        return new VolumeSwitchListener(this);
    }
    private CompoundButton.OnCheckedChangeListener createLockListener(){
        return new LockSwitchListener(this);
    }

    private void updateVolumeSwitch() {
        // Any ringer mode other than RINGER_MODE_NORMAL shows as checked, matching
        // updateSwitchLayout.
        if (!DeviceModel.isX5MaxModel()) {
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                volumeSwitch.setChecked(true);
            } else {
                volumeSwitch.setChecked(false);
            }
        }
    }

    //--------------implemented methods----------
    public void onCancel(View view) {
    }

    @Override
    public void onPatternStart(){
    }

    @Override
    public void onPatternCellAdded(){
    }

    @Override
    public void onPatternDetected(List pattern){
        LogUtil2.verbose(TAG, "onPatternDetected");
        // A match shows the correct state and closes the lock screen. A mismatch marks the pattern
        // wrong, shows the error text and vibrates 500 ms, leaving the screen open for another
        // try.
        if (PointCodec.isSameSequence(pattern,savedPattern)) {
            lockPatternView.setDisplayMode(AnswerState.Correct);
            statusText.setText(R.string.vsv_lm_unlock_success);
            unlockScreen();
        } else {
            lockPatternView.setDisplayMode(AnswerState.Wrong);
            statusText.setText(R.string.vsv_lm_unlock_error);
            vibrator.vibrate(500);
        }
    }

    @Override
    public void onPatternCleared(){
    }

    @Override
    public void onDragEnd(){

        // Fades the lock content back in and restarts the clock ticker; lockContentView and
        // screenClock exist only in the default layout, the only one with the open widget.
        Animation animationIn = AnimationUtils.loadAnimation(this,
                R.anim.vsv_lock_content_fadein);
        lockContentView.setVisibility(View.VISIBLE);
        lockContentView.startAnimation(animationIn);
        screenClock.startTicker();
    }

    @Override
    public void onDragStart(){
        // Hides the lock content with a fade-out while the open widget is dragged.
        Animation animationOut = AnimationUtils.loadAnimation(this,
            R.anim.vsv_lock_content_fadeout);

        lockContentView.setVisibility(View.INVISIBLE);
        lockContentView.startAnimation(animationOut);

    }

    @Override
    public void onCodeEntered(String code){
        // The entered code is compared in HexDigest.md5 form, so the stored passcode must already
        // be in that form.
        if ((HexDigest.md5(code)).equals(savedPasscode)) {
            unlockScreen();
        } else {
            // On a mismatch the entry is cleared, the error tip replaces the prompt and the phone
            // vibrates 500 ms.
            inputCodeWidget.clearCode();
            inputCodeWidget.setTipsText(getString(R.string.vsv_lm_unlock_err));
            vibrator.vibrate(500);
        }

    }

    @Override
    public void onIconSelected(int position){
        // The value received is the id of the LockOpenWidget icon let go on, not a list position:
        // its first to fourth icons are the camera, unlock, message and phone targets.
        switch(position){
        case R.id.first_icon:
            openCamera();
            break;
        case R.id.second_icon:
            unlockScreen();
            break;
        case R.id.third_icon:
            openMessages();
            break;
        case R.id.fourth_icon:
            dialPhone();
        default:
            break;
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.info(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Request code 1 comes only from the camera fallback in openCamera. The lock screen closes
        // on any result code; the photo is registered only when the camera returned OK.
        if (requestCode == 1) {
            // 读取图片路径
            String path = (String) appContext.getDataModel().get(5);
            // Registers the photo by inserting a row whose DATA column holds its path, then asks
            // the media scanner to scan that file URI.
            if (path != null && resultCode == RESULT_OK) {
                  // 插入到媒体库
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATA, path);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // 刷新媒体库
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + path)));
            }
            closeLockScreen();
        }
    }
}
