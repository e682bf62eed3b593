/*
 * Application object that also serves as the process-wide ServiceContext, reached through the
 * static getInstance. onCreate publishes the instance first, installs the crash handler, starts
 * the background looper thread, configures the image loader on the job executor's pool and starts
 * VService for a logged-in session. The remaining services are built lazily by synchronized
 * getters, so each is made once on first request and then shared. Keyguard disabling, the guide
 * choice and the scan listener set are also kept here.
 */
package com.lanveno.vservice;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanveno.vservice.callback.ScanListener;
import com.lanveno.vservice.channel.ChannelClient;
import com.lanveno.vservice.guide.GuideManager;
import com.lanveno.vservice.executor.JobExecutor;
import com.lanveno.vservice.model.CredentialStore;
import com.lanveno.vservice.model.KeyValueStore;
import com.lanveno.vservice.model.StatsManager;
import com.lanveno.vservice.model.WallpaperRepository;
import com.lanveno.vservice.ui.activity.ClockGuideActivity;
import com.lanveno.vservice.ui.activity.OneHandGuideActivity;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.DeviceUtils;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.StoragePaths;
import com.lanveno.vservice.utils.ThumbnailUtil;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class VAppImpl extends Application implements ServiceContext {
	// ====== static context ======
	private static ServiceContext instance = null;

	public static ServiceContext getInstance() {
		return instance;
	}

	// ================ life cycle ================
	private Handler mainHandler;
	private JobExecutor executor;
	private SharedPreferences prefs;
	private ScreenController screenController;
	private SessionInfo session;
	private WallpaperRepository wallpaperRepository;
	private KeyValueStore dataModel;
	private ChannelClient channelClient;
	private CredentialStore contentManager;
	private StatsManager statsManager; 
	private KeyguardManager.KeyguardLock keyguardLock;
	private KeyguardManager keyguardManager;
	private boolean keyguardDisabled = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, because the crash handler takes it and getSession builds a
		// SessionInfo that reads prefs through getInstance.
		instance = this;
		
		CrashHandler.getInstance(this);
		LogUtil2.warn(TAG, "=======app start=======");

		HandlerThread halfDaemonThread = new HandlerThread("VKEI");
		halfDaemonThread.start();
		// mainHandler runs on this VKEI thread, not on the UI thread; getMainHandler supplies the
		// handler bound to the UI looper.
		mainHandler = new WorkerHandler(halfDaemonThread.getLooper());
		
		int width = DisplayUtil.getScreenWidth(this);
		int height = DisplayUtil.getScreenHeight(this);
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder imloader_config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this);
		imloader_config.denyCacheImageMultipleSizesInMemory();
		imloader_config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		imloader_config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
		imloader_config.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(new File(StoragePaths.getThumbnailDir())));
		imloader_config.diskCacheExtraOptions(width, height, null);
		// The memory cache gets a thirty-second of the VM's heap limit, never under 1 MiB: a 256
		// MiB limit gives 8 MiB, while a 16 MiB limit gives 512 KiB, which is raised to 1 MiB.
		int maxMem =(int) Runtime.getRuntime().maxMemory();
		int wallpaperThumbMemory = maxMem / 32;
		if(wallpaperThumbMemory < 1024*1024) {
			wallpaperThumbMemory = 1024*1024;
		}
		LogUtil2.warn(TAG, "getMemoryCacheSize=" + wallpaperThumbMemory);
		
		imloader_config.memoryCacheSize(wallpaperThumbMemory);
		imloader_config.memoryCacheExtraOptions(ThumbnailUtil.getThumbWidth(this), ThumbnailUtil.getThumbWidth(this));
		// Image loads, cached or not, run on the same pool that other code reaches through
		// getJobExecutor.
		imloader_config.taskExecutor(getJobExecutor().getExecutor());
		imloader_config.taskExecutorForCachedImages(getJobExecutor().getExecutor());
		ImageLoader.getInstance().init(imloader_config.build());

		keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		// Created once here; disableKeyguard and reenableKeyguard do nothing while it is still
		// null before onCreate.
		keyguardLock = keyguardManager.newKeyguardLock("vservice");
		
		// Without a login the service is started later, by refresh.
		if (getSession().isLoggedIn()) {
			startService(new Intent(this, VService.class));
		}
	}

	@Override
	public final Handler getHandler() {
		return mainHandler;
	}

	@Override
	public final String getAppSignature() {
		// Returns the first signing certificate as a character string, or an empty string when
		// there is none or the lookup throws.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures.length > 0) {
				return info.signatures[0].toCharsString();
			}
		} catch (Throwable e) {
			LogUtil2.logException(TAG, e);
		}
		return "";
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		// Stops the service that onCreate or refresh started.
		stopService(new Intent(this, VService.class));
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final synchronized JobExecutor getJobExecutor() {
		if(executor==null){
			// Each lazy getter here is synchronized on the application object, so concurrent first
			// calls still build a single instance.
			executor = new JobExecutor();
		}
		return executor;
	}

	@Override
	public final synchronized SharedPreferences getPrefs() {
		if(prefs==null){
			// Every caller shares the private vkei preferences file.
			prefs = getSharedPreferences("vkei", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	@Override
	public final synchronized ScreenController getScreenController() {
		// init runs before the field is set, inside the lock, so no caller receives a controller
		// that has not been initialised.
		if(screenController==null){
			ScreenController sc = new TinyScreenController(this);
			sc.init(this);
			screenController = sc;
		}
		return screenController;
	}

	@Override
	public final synchronized SessionInfo getSession() {
		if(session==null){
			session = new SessionInfo();
		}
		return session;
	}

	@Override
	public final ImageLoader getImageLoader() {
		// Hands back the library's shared instance that onCreate configured, not a separate
		// loader.
		return ImageLoader.getInstance();
	}

	@Override
	public final synchronized WallpaperRepository getWallpaperRepository() {
		if(wallpaperRepository==null){
			wallpaperRepository = new WallpaperRepository(this);
		}
		return wallpaperRepository;
	}

	@Override
	public final synchronized KeyValueStore getDataModel() {
		if(dataModel==null){
			dataModel = new KeyValueStore();
		}
		return dataModel;
	}

	@Override
	public final synchronized ChannelClient getChannelClient() {
		if(channelClient==null){
			channelClient = new ChannelClient(this);
		}
		return channelClient;
	}
	
	@Override
	public final synchronized CredentialStore getCredentialStore() {
		if(contentManager==null){
			contentManager = new CredentialStore(this);
		}
		return contentManager;
	}
	@Override
	public final synchronized StatsManager getStatsManager() {
		if(statsManager==null){
			statsManager = new StatsManager(this);
		}
		return statsManager;
	}
	
	@Override
	public final void disableKeyguard() {
		if (keyguardLock != null) {
			// The flag makes repeated calls harmless: only the first disable after a reenable
			// reaches the lock, and the reverse holds in reenableKeyguard.
			if (!keyguardDisabled) {
				keyguardDisabled = true;
				keyguardLock.disableKeyguard();
				LogUtil2.warn(TAG, "disable keyguard");
			} else {
				LogUtil2.warn(TAG, "keyguard is already disabled!");
			}
		}
	}

	@Override
	public final void reenableKeyguard() {
		if (keyguardLock != null) {
			if (keyguardDisabled) {
				keyguardDisabled = false;
				keyguardLock.reenableKeyguard();
				LogUtil2.warn(TAG, "reenable keyguard");
			} else {
				LogUtil2.warn(TAG, "keyguard is already reenable!");
			}
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the memory cache is dropped; the disk cache in the thumbnail directory stays.
		ImageLoader.getInstance().clearMemoryCache();
	}

	// ================ constants ================
	private static final String TAG = "VAppImpl";

	@Override
	public void startHome(Activity activity) {
		activity.startActivity(new Intent(activity, com.lanveno.vservice.ui.activity.MainFrameActivity.class));
	}

	/**
	 * The one-hand guide on the devices it has pages for (a known platform), else the clock guide.
	 */
	@Override
	public void startGuide(Activity activity) {
		Class<?> guide = DeviceUtils.getPlatform() != 0 ? OneHandGuideActivity.class : ClockGuideActivity.class;
		activity.startActivity(new Intent(activity, guide));
	}

	/** The guide is started until one was walked to its end. */
	@Override
	public boolean shouldStartGuide() {
		return !GuideManager.getInstance().isFinished();
	}

	/** Listeners kept by addListener, held weakly. */
	private final Set<ScanListener> scanListeners =
			Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ScanListener, Boolean>()));

	/**
	 * After a bind the session is logged in, and the service, which the app's start runs only for
	 * a logged-in session, starts now.
	 */
	@Override
	public void refresh() {
		if (getSession().isLoggedIn()) {
			startService(new Intent(this, VService.class));
		}
	}

	@Override
	public void addListener(ScanListener listener) {
		// The set is backed by a WeakHashMap, so a listener drops out once nothing else refers to
		// it, and adding it twice keeps one entry.
		scanListeners.add(listener);
	}

	@Override
	public Looper getWorkLooper() {
		// The looper of the VKEI thread, not the UI thread.
		return getHandler().getLooper();
	}

	/** getMainHandler's handler, made on first use. */
	private Handler uiHandler;

	@Override
	public synchronized Handler getMainHandler() {
		if (uiHandler == null) {
			// Bound to the UI thread's looper, unlike getHandler.
			uiHandler = new Handler(getMainLooper());
		}
		return uiHandler;
	}

	@Override
	public int getCoverModel() {
		// 1 when the device model has a hall sensor, else 2; VService picks hall broadcasts or the
		// proximity sensor by the same test.
		return DeviceModel.hasHallSensorModel() ? 1 : 2;
	}
}
