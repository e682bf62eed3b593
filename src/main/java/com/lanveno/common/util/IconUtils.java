package com.lanveno.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveno.vservice.VAppImpl;

/**
 * An installed app's icon and name, by its package name. A package that is not installed gets the
 * system's default app icon and its package name as the name.
 */
public final class IconUtils {

    private static PackageManager packageManager() {
        return VAppImpl.getInstance().getContext().getPackageManager();
    }

    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = packageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /** The app icon drawn into a bitmap of the icon's own size (48 px when it has none). */
    public static Bitmap getAppIconBitmap(String packageName) {
        Drawable icon = getAppIcon(packageName);
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    public static String getAppName(String packageName) {
        PackageManager pm = packageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
