/*
 * Adapts ResponseListener callbacks, which arrive on a pool thread, to an Android Handler. onError
 * and onResult only post tasks, so handleError and a subclass's onSuccess run on the handler's
 * Looper thread. Subclasses implement onSuccess and may override handleError.
 */
package com.lanveno.vservice.channel;

import android.os.Handler;

import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.widget.BaseLoadingFragment;

public abstract class ResponseHandler implements ResponseListener {
  protected final Handler handler;
  protected final BaseFragmentActivity activity;
  protected final BaseLoadingFragment fragment;

  public ResponseHandler(Handler handler, BaseFragmentActivity activity) {
    this.handler = handler;
    this.activity = activity;
    this.fragment = null;
  }

  public ResponseHandler(BaseFragmentActivity activity) {
    // new Handler() binds to the Looper of the constructing thread, so this constructor must be
    // called on a thread that has one.
    this.handler = new Handler();
    this.activity = activity;
    this.fragment = null;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    ErrorHandlerTask handlerTask = new ErrorHandlerTask(this, errorCode, errorMsg);
    handler.post(handlerTask);
  }

  @Override
  public final void onResult(String cmd, Object body) {
    // The command name is dropped; onSuccess sees only the parsed body.
    SuccessHandlerTask handlerTask = new SuccessHandlerTask(this, body);
    handler.post(handlerTask);
  }

  protected void handleError(int errorCode, String errorMsg) {
    // An empty server message falls back to the client table entry for the code.
    if (CommonUtils.isEmpty(errorMsg)) {
      errorMsg = ErrorMessages.get(errorCode);
    }

    // fragment is null in both constructors, so errors go to the activity's tip dialog when an
    // activity was given.
    if (fragment != null) {
      fragment.showTip(errorMsg);
    } else if (activity != null) {
      activity.showTipDialog(errorMsg);
    }
  }

  protected abstract void onSuccess(Object payload);
}
