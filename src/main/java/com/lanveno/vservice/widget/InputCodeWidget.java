/*
 * A numeric keypad that collects up to four digits and shows them in a text view, with an optional
 * lock-screen look. initViews inflates one of two layouts, wires the ten digit keys and delete to
 * onClick, and calls applyTheme to colour or re-font the labels. Each click edits codeDigits, and
 * updateCodeDisplay then brings codeText in line with the list: it appends new digits and
 * schedules a MaskRunnable, or it truncates the text after deletes. getCode joins the digits into
 * a string.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StyleableIds;
import com.lanveno.vservice.activity.LockScreenTimerActivity;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数字键盘
 * 
 * 
 */
public class InputCodeWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Checked first in onClick; while it is true every key press is ignored.
     */
    private boolean locked = false;
    /**
     * Entered digits as Integer objects, oldest first, at most four.
     */
    List codeDigits = new ArrayList();
    private TextView titleView;
    CodeListener listener;
    TextView codeText;
    /**
     * Set only by applyTheme in lock mode; while it is null the code text stays visible and no tip
     * swapping happens.
     */
    TextView tipsView;

    public InputCodeWidget(final Context context) {
        super(context);
        this.initViews(context, null);
    }

    public InputCodeWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context, attrs);
    }

    /**
     * 重置Widget
     * */
    public final void reset() {
        // Applies the lock-screen colours whichever layout was inflated.
        this.applyTheme(true);
        this.invalidate();
    }

    /**
     * 设置提示信息
     * */
    public final void setTipsText(final String text) {
        this.tipsView.setText(text);
        // Refreshes the display so that the tip or the code text shows, as the digit count
        // requires.
        this.updateCodeDisplay();
    }

    /**
     * attrs is null only for the code-only constructor, which always gives the plain layout.
     * Otherwise attribute 0 of StyleableIds.inputCodeWidgetAttrs picks the lock-screen layout.
     */
    private void initViews(final Context context, final AttributeSet attrs) {
        boolean isShowInLock = false;

        if (attrs == null) {
            LayoutInflater.from(this.getContext()).inflate(R.layout.widget_input_code2, this);
        } else {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleableIds.inputCodeWidgetAttrs);
            isShowInLock = a.getBoolean(0, false);

            if (isShowInLock) {
                LayoutInflater.from(this.getContext()).inflate(
                        R.layout.widget_input_code_show_in_lock, this);
            } else {
                LayoutInflater.from(this.getContext()).inflate(R.layout.widget_input_code2, this);
            }
        }

        this.titleView = (TextView) this.findViewById(R.id.input_code_title);
        this.codeText = (TextView) this.findViewById(R.id.codetext);

        this.findViewById(R.id.key_0).setOnClickListener(this);
        this.findViewById(R.id.key_1).setOnClickListener(this);
        this.findViewById(R.id.key_2).setOnClickListener(this);
        this.findViewById(R.id.key_3).setOnClickListener(this);
        this.findViewById(R.id.key_4).setOnClickListener(this);
        this.findViewById(R.id.key_5).setOnClickListener(this);
        this.findViewById(R.id.key_6).setOnClickListener(this);
        this.findViewById(R.id.key_7).setOnClickListener(this);
        this.findViewById(R.id.key_8).setOnClickListener(this);
        this.findViewById(R.id.key_9).setOnClickListener(this);
        this.findViewById(R.id.key_del).setOnClickListener(this);

        this.applyTheme(isShowInLock);
    }

    private void applyTheme(final boolean showInLock) {
        final Context context = this.getContext();
        int color = 0;
        Typeface typeface = null;

        if (showInLock) {
            this.tipsView = (TextView) this.findViewById(R.id.tips);
            // One colour from the lock-screen settings is used for the tips and for every label
            // below.
            color = LockScreenTimerActivity.getLockScreenTextColor(context);
            this.tipsView.setTextColor(color);
        } else {
            // Loaded from app assets on each call; this font replaces the typeface of every label
            // below.
            typeface = Typeface.createFromAsset(this.getContext().getAssets(),
                    "fonts/HelveticaNeue-UltraLight.ttf");
        }

        // The thirteen label views: the ten digit texts, the code display and the two action
        // texts.
        final int[] textIds = { R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4,
                R.id.text_5, R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9, R.id.codetext,
                R.id.text_cancel, R.id.text_back };

        for (int i = 0; i < textIds.length; i++) {
            final TextView tv = (TextView) this.findViewById(textIds[i]);

            if (showInLock) {
                tv.setTextColor(color);
            } else {
                tv.setTypeface(typeface);
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }

    /**
     * 获取已输入的密码
     * */
    final String getCode() {
        // Joins the digits in entry order, e.g. [1, 0, 3] gives "103".
        final StringBuilder sb = new StringBuilder();
        final Iterator iterator = this.codeDigits.iterator();

        while (iterator.hasNext()) {
            sb.append((Integer) iterator.next());
        }

        return sb.toString();
    }

    private void updateCodeDisplay() {
        final int digits = this.codeDigits.size();
        final boolean hasDigits = digits > 0;

        // With tips present, no digits means the tip shows alone. The first digit clears codeText
        // and swaps it in, so the appending below starts from position 0.
        if (this.tipsView != null) {
            if (!hasDigits) {
                this.codeText.setText("");
                this.codeText.setVisibility(View.GONE);
                this.tipsView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (this.tipsView.getVisibility() == View.VISIBLE) {
                    this.codeText.setText("");
                    this.codeText.setVisibility(View.VISIBLE);
                    this.tipsView.setVisibility(View.GONE);
                }
            }
        }

        // codeText holds one character per digit, so its length is the number of digits already
        // shown.
        final int tvDigits = this.codeText.getText().length();

        // New digits are appended; e.g. text of length 2 with 3 digits appends the third, and then
        // a MaskRunnable gets positions 2 to 3 after 500 ms.
        if (digits > tvDigits) {
            final StringBuilder sb = new StringBuilder(this.codeText.getText());

            for (int i = tvDigits; i < digits; i++) {
                sb.append(this.codeDigits.get(i));
            }

            this.codeText.setText(sb.toString());
            this.codeText.postDelayed(new MaskRunnable(this, tvDigits, digits), 500);
        } else {
            // After a delete or a clear, the text is cut to the digit count; e.g. length 3 with 2
            // digits keeps the first 2 characters.
            final CharSequence visibleText = this.codeText.getText().subSequence(0, digits);
            this.codeText.setText(visibleText);
        }
    }

    /**
     * 清除已输入密码
     * */
    public final void clearCode() {
        // Leaves the listener and the locked flag untouched.
        this.codeDigits.clear();
        this.updateCodeDisplay();
    }

    public final void setOnCodeChangeListener(final CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        int id = 0;

        if (this.locked) {
            return;
        }

        // key_0 has no case and falls to the default, which keeps id at 0, so that key adds the
        // digit 0.
        switch (v.getId()) {
        case R.id.key_1:
            id = 1;
            break;
        case R.id.key_2:
            id = 2;
            break;
        case R.id.key_3:
            id = 3;
            break;
        case R.id.key_4:
            id = 4;
            break;
        case R.id.key_5:
            id = 5;
            break;
        case R.id.key_6:
            id = 6;
            break;
        case R.id.key_7:
            id = 7;
            break;
        case R.id.key_8:
            id = 8;
            break;
        case R.id.key_9:
            id = 9;
            break;
        // 11 stands for delete and cannot clash with a digit value.
        case R.id.key_del:
            id = 11;
            break;
        default:
            break;
        }

        if (id == 11) {

            // Delete on an empty code does nothing.
            if (!this.codeDigits.isEmpty()) {
                this.codeDigits.remove(this.codeDigits.size() - 1);
            }

        } else if (this.codeDigits.size() < 4) {
            // Digits beyond the fourth are dropped, but the display still refreshes.
            this.codeDigits.add(id);
        }

        LogUtil2.verbose("InputCodeWidget", "code length:" + this.codeDigits.size());
        this.updateCodeDisplay();
    }
}
