/*
 * Upper-cases displayed text in the locale read from the context's configuration at construction,
 * but only after onTransform has been called. Until then getTransformation returns its input
 * unchanged, and focus changes are ignored.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

// Transform the text to upper case.
public final class AllCapsTransform implements TransformCallback {
    private Locale locale;
    private boolean allCaps;

    public AllCapsTransform(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        if (allCaps) {
            // Null stays null, and other text becomes a plain String, so any styling spans are
            // lost.
            charSequence = (charSequence != null ? charSequence.toString().toUpperCase(locale) : null);
        }
        return charSequence;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int i, Rect rect) {
        // nothing to do!
    }

    @Override
    public final void onTransform() {
        allCaps = true;
    }
}
