/*
 * Computes thumbnail sizes for a three-column grid from the screen width and does standalone
 * bitmap jobs: a centred crop to a ratio, writing to a file, loading from a path, a screen-sized
 * black fill and rounded corners. All methods are static and keep no state between calls;
 * saveBitmap is compressToFile fixed to PNG.
 */
package com.lanveno.vservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnail sizes for the image grids (three columns across the screen) and the bitmap work
 * around wallpapers, avatars and snapshots.
 */
public final class ThumbnailUtil {
    private static final int COLUMNS = 3;

    public static int getThumbWidth(Context context) {
        // Integer division drops the remainder, so a 1080 px screen gives 360 and a 1081 px screen
        // also gives 360.
        return DisplayUtil.getScreenWidth(context) / COLUMNS;
    }

    /** The thumbnail less a 2 dp margin on each side. */
    public static int getThumbInnerWidth(Context context) {
        // If 4 dp is 8 px on the device, a 360 px thumbnail gives 352.
        return getThumbWidth(context) - DisplayUtil.dpToPx(context, 4);
    }

    /** Cuts the largest centred part of the bitmap that has the ratio width:height. */
    public static Bitmap cropToRatio(Bitmap bitmap, int width, int height) {
        // The full width is tried first; if the matching height is taller than the bitmap, the
        // height is pinned instead. For a 1000x800 bitmap at 16:9, cropH is 1000*9/16 = 562
        // (truncated), giving a 1000x562 crop at y (800-562)/2 = 119. For a 1000x500 bitmap at
        // 1:1, cropH 1000 exceeds 500, so the crop is 500x500 at x 250.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        // The long cast keeps the width-times-ratio product from overflowing int on large bitmaps
        // before the division.
        int cropH = (int) ((long) w * height / width);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * width / height);
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    public static boolean compressToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // A null bitmap returns false before any file is created.
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // FileUtils.createFile runs before the stream is opened on the same path.
            FileUtils.createFile(path);
            out = new FileOutputStream(path);
            // The quality argument is fixed at 100; PNG is lossless and ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtil2.logException("ThumbnailUtil", e);
            return false;
        } finally {
            // The finally block runs after the return value is chosen, so a failed close is only
            // logged and does not change that result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil2.logException("ThumbnailUtil", e);
                }
            }
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return compressToFile(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    /** A black bitmap of the screen's size. */
    public static Bitmap createBlackBitmap(Context context) {
        // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for a plain
        // black fill.
        Bitmap bitmap = Bitmap.createBitmap(DisplayUtil.getScreenWidth(context),
                DisplayUtil.getScreenHeight(context), Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    public static Bitmap loadBitmap(String path) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers get null rather than an exception.
        return BitmapFactory.decodeFile(path);
    }

    /** A copy with corners rounded by an eighth of the shorter side. */
    public static Bitmap roundCorners(Bitmap bitmap) {
        // Null in gives null out, so the result can be chained from loadBitmap.
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 is needed so the corners outside the rounded rectangle stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // For a 200x120 bitmap the radius is 120 / 8 = 15.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the source pixels only
        // where that mask was drawn, so the two draws must stay in this order.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
