/*
 * A WebView that can be destroyed once and then ignores further use. A flag set by destroy turns
 * the overridden navigation, loading and visibility calls into no-ops and makes the can-go queries
 * return false. Destroy also uses reflection on platform classes to drop a pending list-box dialog
 * cancel message and to detach a static configuration callback. Each reflective step sits in a try
 * block whose exceptions are only logged, so on platforms without those classes destroy still
 * completes.
 */
package com.lanveno.vservice.widget;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.lanveno.vservice.utils.LogUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class DestroyableWebView extends WebView {
    private static final String TAG = DestroyableWebView.class.getSimpleName();
    // if destroyed, the webview will be dead, please don't call any of the functions.
    private boolean destroyed = false;

    public DestroyableWebView(Context context) {
        super(context);
    }

    @Override
    public void stopLoading() {
        if (!destroyed) {
            super.stopLoading();
        }
    }

    @Override
    public void clearView() {
        if (!destroyed) {
            super.clearView();
        }
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy, so a second destroy call does nothing.
        if (!destroyed) {
            destroyed = true;
            super.destroy();
            // for the dialog in WebViewClassic
            try {
                Class<?> webViewClassic = Class.forName("android.webkit.WebViewClassic");
                Method fromWebViewMethod = webViewClassic.getMethod("fromWebView", WebView.class);
                fromWebViewMethod.setAccessible(true);
                // fromWebView is static, so it is invoked with a null receiver; a null result
                // skips this step.
                Object o = fromWebViewMethod.invoke(null, this);
                if (o != null) {
                    // Reads the dialog stored in the instance field; a failed lookup yields null,
                    // which skips the cleanup.
                    Dialog dialog = (Dialog) getHiddenField("mListBoxDialog", "android.webkit.WebViewClassic", o);
                    if (dialog != null) {
                        // Clears the cancel listener and removes queued messages whose code equals
                        // Dialog's CANCEL from the dialog's listener handler. If CANCEL or the
                        // handler cannot be read, the unboxing or the call throws and the outer
                        // catch logs it.
                        dialog.setOnCancelListener(null);
                        int CANCEL = (Integer) getHiddenField("CANCEL", "android.app.Dialog", dialog);
                        Handler mListenersHandler = (Handler) getHiddenField("mListenersHandler", "android.app.Dialog", dialog);
                        mListenersHandler.removeMessages(CANCEL);
                    }
                }
            } catch (Exception e) {
                LogUtil2.logException(TAG, e);
            }

            // unregister the config callback held by BrowserFrame from ViewRoot
            try {
                Class<?> browserFrame = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = browserFrame.getDeclaredField("sConfigCallback");
                sConfigCallbackField.setAccessible(true);
                // The static field is cleared first, and the callback it held is then removed from
                // ViewRoot's static list while holding that list's lock.
                ComponentCallbacks sConfigCallback = (ComponentCallbacks) sConfigCallbackField.get(null);
                if (sConfigCallback != null) {
                    sConfigCallbackField.set(null, null);
                    Class<?> viewRoot = Class.forName("android.view.ViewRoot");
                    Field sConfigCallbacksField = viewRoot.getDeclaredField("sConfigCallbacks");
                    sConfigCallbacksField.setAccessible(true);
                    Object sConfigCallbacks = sConfigCallbacksField.get(null);
                    if (sConfigCallbacks != null) {
                        List list = (List) sConfigCallbacks;
                        synchronized (list) {
                            list.remove(sConfigCallback);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil2.logException(TAG, e);
            }
        }
    }

    @Override
    public boolean canGoForward() {
        // After destroy, all three can-go queries report false without touching the destroyed
        // view.
        return !destroyed ? super.canGoForward() : false;
    }

    @Override
    public boolean canGoBack() {
        return !destroyed ? super.canGoBack() : false;
    }

    @Override
    public void goBack() {
        if (!destroyed) {
            super.goBack();
        }
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return !destroyed ? super.canGoBackOrForward(steps) : false;
    }

    @Override
    public void goBackOrForward(int steps) {
        if (!destroyed) {
            super.goBackOrForward(steps);
        }
    }

    @Override
    public void reload() {
        if (!destroyed) {
            super.reload();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (!destroyed) {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (!destroyed) {
            super.loadUrl(url);
        }
    }

    @Override
    public void postUrl(String url, byte[] params) {
        if (!destroyed) {
            super.postUrl(url, params);
        }
    }

    /**
     * Reads a field declared directly on the named class and bypasses access checks; for a static
     * field the instance argument is ignored. Any failure is logged and returns null.
     */
    private static Object getHiddenField(String fieldName, String clazz, Object o) {
        Object result = null;
        try {
            Class<?> webViewClassic = Class.forName(clazz);
            Field field = webViewClassic.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(o);
        } catch (Exception e) {
            LogUtil2.logException(TAG, e);
        }
        return result;
    }
}
