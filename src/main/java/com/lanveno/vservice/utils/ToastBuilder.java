/*
 * Collects a text and two display flags through chained setters, then shows a short toast. The
 * text is either parsed as HTML or shown as given, then optionally bolded over its whole length.
 * The settings stay on the builder after show(), so a reused builder repeats them until reset() is
 * called.
 */
package com.lanveno.vservice.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Toast;

/**
 * Builds one toast at a time. Text is read as HTML unless disableHtml() is called; a highlighted
 * toast shows its text in bold. reset() goes back to both defaults.
 */
public final class ToastBuilder {
    private final Context context;
    private boolean html = true;
    private boolean highlighted = false;
    private CharSequence text = "";

    public ToastBuilder(Context context) {
        this.context = context;
    }

    public ToastBuilder reset() {
        html = true;
        highlighted = false;
        // reset() also clears the text, not just the two flags.
        text = "";
        return this;
    }

    public ToastBuilder setHighlighted() {
        highlighted = true;
        return this;
    }

    public ToastBuilder disableHtml() {
        html = false;
        return this;
    }

    public ToastBuilder setText(String text) {
        // Null becomes the empty string, so show() can always call toString() on the text.
        this.text = text == null ? "" : text;
        return this;
    }

    public ToastBuilder setTextResource(int resId) {
        return setText(context.getString(resId));
    }

    public Toast show() {
        // Html.fromHtml turns the tags into spans. With disableHtml(), markup characters appear
        // literally.
        CharSequence shown = html ? Html.fromHtml(text.toString()) : text;
        if (highlighted) {
            SpannableString bold = new SpannableString(shown);
            // The bold span runs from 0 to the full length, so it covers every character over any
            // HTML styling already applied.
            bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = bold;
        }
        Toast toast = Toast.makeText(context, shown, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
