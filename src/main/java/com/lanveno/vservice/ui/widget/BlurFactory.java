package com.lanveno.vservice.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Blurred pictures of what views show, for frosted backgrounds.
 */
public final class BlurFactory {

    private static BlurFactory instance;

    public static synchronized BlurFactory getInstance() {
        if (instance == null) {
            instance = new BlurFactory();
        }
        return instance;
    }

    /**
     * A blurred picture of the part of src that lies under target (both on one window), as large
     * as target.
     */
    public BitmapDrawable createBlurBackground(View src, View target) {
        int width = Math.max(1, target.getWidth());
        int height = Math.max(1, target.getHeight());
        int[] srcPos = new int[2];
        int[] targetPos = new int[2];
        src.getLocationInWindow(srcPos);
        target.getLocationInWindow(targetPos);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(srcPos[0] - targetPos[0], srcPos[1] - targetPos[1]);
        src.draw(canvas);
        return new BitmapDrawable(target.getResources(), blur(bitmap, 12));
    }

    /**
     * The bitmap blurred: drawn at a quarter of its size, box-blurred there by radius / 4 pixels
     * across and down, and scaled back up. The input is left as it is.
     */
    public Bitmap blur(Bitmap input, float radius) {
        int width = Math.max(1, input.getWidth() / 4);
        int height = Math.max(1, input.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(input, width, height, true);
        if (!small.isMutable() || small == input) {
            small = small.copy(Bitmap.Config.ARGB_8888, true);
        }
        int r = Math.max(1, Math.round(radius / 4));
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, r, true);
        boxBlur(pixels, width, height, r, false);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(small, input.getWidth(), input.getHeight(), true);
    }

    /** Each pixel becomes the mean of the 2r+1 pixels around it in its row (or column). */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[rows ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    green += (c >> 8) & 0xFF;
                    blue += c & 0xFF;
                    n++;
                }
                pixels[rows ? l * width + i : i * width + l] =
                        (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
