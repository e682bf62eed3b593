package com.lanveno.common.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.TextView;

/**
 * A small dialog that shows a progress message. Its setters return the dialog, so that calls
 * can be chained before show().
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageView = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setTextColor(Color.DKGRAY);
        dialog.setContentView(messageView);
    }

    /** 0 is the plain style; the message is shown the same in every style. */
    public LoadingDialog setStyle(int style) {
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public LoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public LoadingDialog setMessage(int resId) {
        messageView.setText(resId);
        return this;
    }

    public LoadingDialog setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
