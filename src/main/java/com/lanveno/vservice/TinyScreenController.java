/*
 * ScreenController that hands tiny-screen queries and switches to Helper with the context given at
 * construction, while the enabled flag lives in SettingsStore. init sets up Helper and gives it
 * the phone model from Build.MODEL, using the context passed to init rather than the stored one.
 */
package com.lanveno.vservice;

import android.content.Context;
import android.os.Build;

import com.lanveno.vservice.utils.SettingsStore;

public final class TinyScreenController implements ScreenController {
    private final Context context;

    public TinyScreenController(final Context context) {
        this.context = context;
    }

    @Override
    public final void init(final Context context) {
        Helper.init(context);
        String phoneType = Build.MODEL;
        Helper.initPhoneType(context, phoneType);
    }

    @Override
    public final boolean isTinyScreen() {
        return Helper.isTinyScreen(context);
    }

    @Override
    public final boolean isEnabled() {
        return SettingsStore.isScreenSwitcher();
    }

    @Override
    public final void enable() {
        // Only turns the switch on; nothing here turns it off again.
        SettingsStore.setScreenSwitcher(true);
    }

    @Override
    public final void switchToTinyScreen() {
        Helper.changeToTinyScreen(context);
    }

    @Override
    public final void switchToNormalScreen() {
        Helper.changeToNormalScreen(context);
    }
}
