package com.lanveno.common.ui.crop;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The matrix that takes the crop of a picture to the screen or to the saved picture.
 */
public final class CropMatrixUtils {

    private CropMatrixUtils() {
    }

    /**
     * Sets matrix to take a picture's coordinates to where the crop shows: the crop rect, turned by
     * rotation degrees about its centre, is scaled to fill the output image (image's size and
     * place), and that image is scaled evenly to fit inside view, centred in it. With view equal
     * to image the crop fills image exactly.
     */
    public static void computeTransform(Matrix matrix, RectF crop, RectF view, int rotation, RectF image) {
        matrix.setRotate(rotation, crop.centerX(), crop.centerY());
        RectF turned = new RectF();
        matrix.mapRect(turned, crop);
        Matrix step = new Matrix();
        step.setRectToRect(turned, image, Matrix.ScaleToFit.FILL);
        matrix.postConcat(step);
        step.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        matrix.postConcat(step);
    }
}
