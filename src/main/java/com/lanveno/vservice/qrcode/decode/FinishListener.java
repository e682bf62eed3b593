/*
 * Finishes the given Activity in three cases: a dialog is cancelled, a dialog button is clicked,
 * or the object runs as a task, which is how TimeoutFinisher schedules it.
 */
package com.lanveno.vservice.qrcode.decode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 倒计时关闭监听类
 */
public final class FinishListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {
	
	private final Activity activity;
	
	final TimeoutFinisher timer;
	
	public FinishListener(TimeoutFinisher timer,Activity activity) {
    this.timer = timer;
    this.activity = activity;
  }
	
  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.finish();
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
	
  @Override
  public final void run() {
    activity.finish();
  }
}
