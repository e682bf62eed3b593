package com.lanveno.vservice.ui.widget;

import android.view.View;

/**
 * Posted 500 ms after digits are typed: masks the digits at [start, end) with '*', and once four
 * digits are in, hands the code to the widget's listener.
 */
final class CodeRevealRunnable implements Runnable {
    private final InputCodeWidget widget;
    private final int start;
    private final int end;

    CodeRevealRunnable(InputCodeWidget widget, int start, int end) {
        this.widget = widget;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        // Nothing to mask while the tips line shows (the code was cleared meanwhile).
        if (widget.tipsView != null && widget.tipsView.getVisibility() == View.VISIBLE) {
            return;
        }
        CharSequence text = widget.codeView.getText();
        char[] chars = text.toString().toCharArray();
        for (int i = start; i < end && i < chars.length; i++) {
            chars[i] = '*';
        }
        widget.codeView.setText(new String(chars));
        // Only the runnable of the fourth digit, with all four still shown, reports the code.
        if (end == 4 && widget.digits.size() == 4 && text.length() == 4 && widget.eventListener != null) {
            widget.eventListener.onCodeEntered(widget.getCode());
        }
    }
}
