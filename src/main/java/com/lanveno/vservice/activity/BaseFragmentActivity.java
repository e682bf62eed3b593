/*
 * Base activity that gives subclasses a custom window title bar, a lifecycle-bound message
 * handler, a loading dialog, toast tips and guards around touch and back dispatch. setContentView
 * requests the custom title feature, installs the content, sets the title layout and then looks up
 * the title views; the title setters depend on that path having run. Messages sent through
 * getHandler are given to the PausableHandler, which has this activity as its callback, so they
 * reach handleMessage and then the subclass's onMessage. The handler is paused when state is saved
 * (unless disabled), resumed in onResume and released in onDestroy.
 */
package com.lanveno.vservice.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.dialog.ProgressDialogFragment;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PausableHandler;
import com.lanveno.vservice.utils.ToastBuilder;

public class BaseFragmentActivity extends FragmentActivity implements Handler.Callback {
	private RelativeLayout titleContainer;
	protected ServiceContext session;
	/**
	 * Built with this activity as its Handler.Callback, so messages from getHandler end up in
	 * handleMessage.
	 */
	private PausableHandler lifecycleHelper = new PausableHandler(this);
	protected TextView titleBackText;// 标题的文本按钮
	protected ImageView backButton;// 标题的图片按钮
	protected ViewGroup titleTextContainer;
	protected TextView titleText;
	protected ImageView moreButton;
	protected TextView rightButtonText;
	private ToastBuilder toastHelper;
	/**
	 * Left package-private; if it is null, hideLoading looks the dialog up by the tag
	 * "base_loading".
	 */
	ProgressDialogFragment loadingDialog = null;
	/**
	 * Holds the most recently posted show-loading task so hideLoading can remove it if it has not
	 * run yet.
	 */
	private Runnable pendingLoadingTask = null;
	/**
	 * When true, dispatchTouchEvent swallows events that carry two or more pointers.
	 */
	private boolean ignoreMultiTouch = false;
	/**
	 * Cleared by disableSaveState; it decides whether onSaveInstanceState pauses the handler.
	 */
	private boolean saveStateEnabled = true;
	protected View.OnClickListener backClickListener = new BackClickListener(this);

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// Subclasses read session after calling super.onCreate, so this assignment must stay here.
		session = VAppImpl.getInstance();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public final void disableSaveState() {
		saveStateEnabled = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (saveStateEnabled) {
			// Pauses the handler once state has been saved; onResume resumes it.
			lifecycleHelper.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the handler after super.onDestroy, so nothing should be posted through
		// getHandler after this point.
		lifecycleHelper.release();
	}

	@Override
	public void setContentView(int layoutResID) {
		// use fw title bar instead of action bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature must be requested before the content is set; the title layout
		// is installed only after it.
		super.setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.widget_default_title_bar);
		getIntent();
		// initTitleBar needs the views of widget_default_title_bar; without the setFeatureInt call
		// above, its lookups return null and the listener calls throw.
		initTitleBar();
	}

	@Override
	public void setContentView(View view) {
		// use fw title bar instead of action bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.widget_default_title_bar);
		getIntent();
		initTitleBar();
	}

	/**
	 * No title views are looked up here, so titleText and the button fields stay null, and
	 * setTitleRes, setTitleText and setRightButton must not be called.
	 */
	public final void setContentViewNoTitle(int layoutResID) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(layoutResID);
	}

	protected static void onBaseInit() {
	}

	/**
	 * Puts a shadow drawable over the content frame, wires both back controls to backClickListener
	 * and hides the two right-hand controls. It then inflates the title text into its container
	 * and schedules the margin pass.
	 */
	private void initTitleBar() {
		// title shadow
		((FrameLayout) findViewById(android.R.id.content))
				.setForeground(getResources().getDrawable(
						R.drawable.title_bar_shadow));
		titleBackText = (TextView) findViewById(R.id.title_txt_back);
		titleBackText.setOnClickListener(backClickListener);
		backButton = (ImageView) findViewById(R.id.title_btn_back);
		backButton.setOnClickListener(backClickListener);
		titleTextContainer = (ViewGroup) findViewById(R.id.fw_title_text_container);
		moreButton = (ImageView) findViewById(R.id.title_btn_more);
		moreButton.setVisibility(View.INVISIBLE);
		rightButtonText = (TextView) findViewById(R.id.title_btn_right);
		rightButtonText.setVisibility(View.INVISIBLE);

		titleContainer = (RelativeLayout) findViewById(R.id.title_container);
		getLayoutInflater().inflate(R.layout.widget_default_title_text,
				titleTextContainer);
		// Found only after the inflate above, because it lives in widget_default_title_text and
		// not in the title bar layout.
		titleText = (TextView) findViewById(R.id.title_text);
		postTitleLayout();
	}

	public final void setTitleRes(int resid) {
		titleText.setText(resid);
		titleText.setVisibility(View.VISIBLE);
	}

	public final void setTitleText(String text) {
		titleText.setText(text);
		titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the more icon with a text button, then re-runs the margin pass because the visible
	 * right-hand control has changed.
	 */
	public final void setRightButton(int res, View.OnClickListener listener) {
		rightButtonText.setOnClickListener(listener);
		moreButton.setVisibility(View.INVISIBLE);
		rightButtonText.setVisibility(View.VISIBLE);
		rightButtonText.setText(res);
		postTitleLayout();
	}

	private void postTitleLayout() {
		// Posted to a view's queue so that ContentMarginRunnable runs on the UI thread after the
		// current call returns.
		titleBackText.post(new ContentMarginRunnable(this));
	}

	/**
	 * The default action finishes the activity and reports the back action as handled.
	 */
	protected boolean onBackAction() {
		finish();
		return true;
	}

	// ////////////////////////////// Sub class overriding functions
	// ///////////////////////////////////////////

	protected void onMessage(Message msg) {
	}

	// ////////////////////////////// Multi-threading process handler and inner
	// members ///////////////////////

	public final Handler getHandler() {
		return lifecycleHelper.getHandler();
	}

	@Override
	public final boolean handleMessage(Message msg) {
		onMessage(msg);

		// Returning true tells the Handler the message was consumed, whatever onMessage did with
		// it.
		return true;
	}

	@SuppressWarnings("unused")
	public void onClickDoNothing(View view) {
		LogUtil2
				.debug(BaseFragmentActivity.class.getSimpleName(), "onClickDoNothing be called");
	}

	public final void showLoading(String msg, int delayMillis) {
		// Loading shown this way can always be cancelled by the user.
		showLoadingDelayed(msg, true, delayMillis);
	}

	public final void showLoadingCancelable(String msg, boolean cancelable) {
		// A delay of -1 is handed to the runnable in place of a real delay.
		showLoadingDelayed(msg, cancelable, -1);
	}

	private void showLoadingDelayed(String msg, boolean cancelable,
			int delayMillis) {
		pendingLoadingTask = new ShowLoadingRunnable(this, msg, delayMillis,
				cancelable);
		// The runnable itself is posted at once; delayMillis is handed to ShowLoadingRunnable and
		// is not used as the post delay.
		getHandler().postDelayed(pendingLoadingTask, 0);
	}

	public final void hideLoading() {
		if (pendingLoadingTask != null) {
			getHandler().removeCallbacks(pendingLoadingTask);
			pendingLoadingTask = null;
		}
		// Covers the case where the dialog is showing but the field is empty, for example after
		// the activity was recreated.
		if (loadingDialog == null) {
			loadingDialog = (ProgressDialogFragment) getSupportFragmentManager()
					.findFragmentByTag("base_loading");
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static ServiceContext getAppInstance() {
		return VAppImpl.getInstance();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// res starts true only for ignored multi-touch events, which then skip dispatch and count
		// as consumed.
		boolean res = ignoreMultiTouch && ev.getPointerCount() >= 2;
		if (res == false) {
			try {
				res = super.dispatchTouchEvent(ev);
			} catch (IndexOutOfBoundsException ex) {
				// An IndexOutOfBoundsException from dispatch is logged and the event is reported
				// as not consumed.
				LogUtil2.logException(BaseFragmentActivity.class.getSimpleName(),
						ex);
			}
		}
		return res;
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (IllegalStateException ex) {
			LogUtil2.error(BaseFragmentActivity.class.getSimpleName(),
					"onBackPressed", ex);
		}
	}

	public final void showTipRes(int resId) {
		if (toastHelper == null) {
			toastHelper = new ToastBuilder(this);
		}
		// Unlike the two methods below, this one does not reset the builder, so earlier settings
		// carry over into the new toast.
		toastHelper.setHighlighted();
		toastHelper.disableHtml();
		toastHelper.setTextResource(resId).show();
	}

	public final void showTipDialog(String plainText) {
		if (toastHelper == null) {
			toastHelper = new ToastBuilder(this);
		}
		toastHelper.reset();
		toastHelper.setHighlighted();
		toastHelper.disableHtml();
		toastHelper.setText(plainText).show();
	}

	public final void showTipText(String text) {
		if (toastHelper == null) {
			toastHelper = new ToastBuilder(this);
		}
		toastHelper.reset();
		toastHelper.disableHtml();
		toastHelper.setText(text).setHighlighted().show();
	}

	public final void setFont(TextView textView, String fontPath) {
		Typeface type = Typeface.createFromAsset(getAssets(), fontPath);
		if (type != null)
			textView.setTypeface(type);
	}
	
	
}
