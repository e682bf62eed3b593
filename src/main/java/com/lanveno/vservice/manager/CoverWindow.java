package com.lanveno.vservice.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The cover window's root, which holds the open views: the back key goes back one view.
 */
final class CoverWindow extends FrameLayout {

    CoverWindow(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                NavigationManager.getInstance().goBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
