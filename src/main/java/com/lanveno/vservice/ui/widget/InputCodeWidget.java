/*
 * A numeric keypad view that collects up to four digits and mirrors them in a text view.
 * Construction inflates a layout with or without a tips line, wires the ten digit keys and the
 * delete key to onClick, and then styles the keys through applyStyle. Each click adds or removes a
 * digit in the digits list, and updateCodeDisplay brings the shown text in line with that list. It
 * appends only the new characters, or cuts the text when digits are removed. In tips mode an empty
 * code hides the code text and shows the tips line instead.
 */
package com.lanveno.vservice.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.ui.activity.LockScreenActivity;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.CodeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 输入解锁码的控件
 */

public class InputCodeWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Stored by setOnEventListener, where each call replaces the previous listener.
     */
    CodeListener eventListener;

    /**
     代码数字集合
     */
    List<Integer> digits = new ArrayList<Integer>();

    /**
     * Its current text length is what updateCodeDisplay treats as the number of digits already
     * shown.
     */
    TextView codeView;

    /**
     * Non-null only after applyStyle runs in tips mode; updateCodeDisplay picks its branch from
     * this.
     */
    TextView tipsView;

    private TextView titleView;
    /**
     * While true, onClick ignores every key press.
     */
    private boolean disabled = false;

    public InputCodeWidget(Context context) {
        super(context);
        // No attributes here, so this constructor always uses the layout without tips.
        initViews(context, null);
    }

    public InputCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        boolean showTipsMode = false;
        if (attrs == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_input_code, this);
        } else {
            // Index 0 is the first attribute of the InputCodeWidget styleable; it defaults to
            // false when absent. The array is recycled as soon as it has been read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InputCodeWidget);
            showTipsMode = array.getBoolean(0, false);
            array.recycle();
            if (showTipsMode) {
                LayoutInflater.from(getContext()).inflate(R.layout.view_input_code_with_tips, this);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.view_input_code, this);
            }
        }

        // These lookups must follow inflation, and both layouts have to supply every id used
        // below.
        titleView = (TextView) findViewById(R.id.title_text);
        codeView = (TextView) findViewById(R.id.code_text);
        // Every key reports to the same onClick, which maps the view id to a digit.
        findViewById(R.id.input_code0).setOnClickListener(this);
        findViewById(R.id.input_code1).setOnClickListener(this);
        findViewById(R.id.input_code2).setOnClickListener(this);
        findViewById(R.id.input_code3).setOnClickListener(this);
        findViewById(R.id.input_code4).setOnClickListener(this);
        findViewById(R.id.input_code5).setOnClickListener(this);
        findViewById(R.id.input_code6).setOnClickListener(this);
        findViewById(R.id.input_code7).setOnClickListener(this);
        findViewById(R.id.input_code8).setOnClickListener(this);
        findViewById(R.id.input_code9).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        // 设置style
        applyStyle(showTipsMode);
    }

    /**
     * In tips mode this finds the tips view and gives it and all listed text views the theme text
     * color. Otherwise it loads an asset font and sets it as their typeface. It is called from
     * initViews and again from showTipsMode.
     */
    private void applyStyle(boolean showTipsMode) {

        Context context = getContext();

        int textColor = 0;
        int[] textViewsWithThemeColor = null;
        Typeface face = null;

        if (showTipsMode) {
            tipsView = (TextView) findViewById(R.id.tips_text);
            textColor = LockScreenActivity.getThemeTextColor(context);
            tipsView.setTextColor(textColor);

        } else {
            face = Typeface.createFromAsset(
                getContext().getAssets(), "fonts/HelveticaNeue-UltraLight.ttf");
        }

        textViewsWithThemeColor = new int[] {
            R.id.input_code_clean, R.id.input_text1, R.id.input_text2, R.id.input_text3,
            R.id.input_text4, R.id.input_text5, R.id.input_text6,
            R.id.input_text7, R.id.input_text8, R.id.input_text9, R.id.code_text,
            R.id.input_text0, R.id.btn_skip
        };

        // Each listed id is looked up and cast to TextView, so the inflated layout needs a
        // TextView for every one.
        for (int id : textViewsWithThemeColor) {
            TextView view = (TextView) findViewById(id);
            if (showTipsMode) {
                view.setTextColor(textColor);
            } else {
                view.setTypeface(face);
            }
        }
    }

    /**
     * Worked example: with digits [1,2,3] and shown "12", start is 2 and length 3, so "3" is
     * appended and a reveal is posted for range 2..3. After a delete, digits [1,2] against shown
     * "123" cuts the text to "12".
     */
    private void updateCodeDisplay() {
        int length = digits.size();

        if (tipsView != null) {
            // An empty code swaps the code text for the tips line. The first digit after that
            // clears the code text first, so the append below starts from zero.
            if (length <= 0) {
                codeView.setText("");
                codeView.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (tipsView.getVisibility() == View.VISIBLE) {
                    codeView.setText("");
                    codeView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                }
            }
        }

        // Assumes one shown character per digit.
        int start = codeView.getText().length();
        if (length > start) {
            StringBuilder sb = new StringBuilder(codeView.getText());
            for (int i = start; i < length; i++) {
                Integer number = digits.get(i);
                sb.append(number);
            }

            codeView.setText(sb.toString());
            // The runnable gets the range of newly appended characters and runs on the UI thread
            // after 500 ms.
            codeView.postDelayed(new CodeRevealRunnable(this, start, length), 500);
        } else {
            // When the code is shorter or the same length, the text is cut to length characters;
            // equal lengths leave it unchanged.
            codeView.setText(codeView.getText().subSequence(0, length));
        }
    }

    /**
     * 或取当前的输入代码
     */
    final String getCode() {
        // Joins the digits in entry order, for example [0,4,7] gives "047"; an empty list gives
        // "".
        Iterator<Integer> iterator = digits.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            Integer integer = iterator.next();
            builder.append(integer);
        }
        return builder.toString();
    }

    /**
     * 显示提示模式
     */
    public void showTipsMode() {
        // Restyles at runtime in tips mode. Because this assigns tipsView, later updates take the
        // tips branch.
        applyStyle(true);
        invalidate();
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }

    /**
     * 清楚密码
     */
    public void clearCode() {
        // Refreshing afterwards shows empty text, or the tips line in tips mode.
        digits.clear();
        updateCodeDisplay();
    }

    /**
     * 数字键点击事件
     *
     */
    @Override
    public void onClick(View view) {
        if (disabled) return;

        // 未单独列出的按键（数字0）默认为0
        int digit = 0;
        // Keys not matched below, including input_code0, keep the default 0. Delete maps to 11, a
        // value outside 0–9.
        switch (view.getId()) {
            case R.id.input_code1:
                digit = 1;
                break;
            case R.id.input_code2:
                digit = 2;
                break;
            case R.id.input_code3:
                digit = 3;
                break;
            case R.id.input_code4:
                digit = 4;
                break;
            case R.id.input_code5:
                digit = 5;
                break;
            case R.id.input_code6:
                digit = 6;
                break;
            case R.id.input_code7:
                digit = 7;
                break;
            case R.id.input_code8:
                digit = 8;
                break;
            case R.id.input_code9:
                digit = 9;
                break;
            case R.id.btn_delete:
                digit = 11;
                break;
            default:
                break;
        }

        if (digit == 11) { // back
            // Deleting from an empty code does nothing.
            if (!digits.isEmpty()) {
                digits.remove(digits.size() - 1);
            }
        } else {
            // Keys past four digits are dropped. For example, with [1,2,3,4], pressing 5 leaves
            // the list unchanged, but it still logs and refreshes.
            final int maxLength = 4;
            if (digits.size() < maxLength) {
                digits.add(digit);
            }
        }

        LogUtil2.debug("InputCodeWidget", "code:" + getCode());
        updateCodeDisplay();
    }

    /**
     * 添加事件监听
     *
     * @see #eventListener
     */
    public void setOnEventListener(CodeListener listener) {
        eventListener = listener;
    }

    /**
     * 设置提示文字
     */
    public void setTipsText(String tips) {
        // Only works in tips mode, since tipsView is assigned only by applyStyle(true). The
        // refresh shows the new text when the code is empty.
        tipsView.setText(tips);
        updateCodeDisplay();
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
