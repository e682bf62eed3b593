package com.lanveno.common.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture under a crop frame: the picture's crop rect fills the frame (the transform's
 * destination bounds), then the picture is moved and scaled by the transform matrix, and the whole
 * is scaled by the pre-transform matrix. Outside the frame the picture is dimmed. Touches (through
 * the fragment's touch listener) move and scale the picture and tell the callback.
 */
public class CropView extends View {

    private Bitmap image;
    /** The picture's bounds, in the coordinates of the crop rect (the bitmap may be smaller). */
    private final RectF imageBounds = new RectF();
    private final RectF cropRect = new RectF();
    private int rotation;
    private final RectF dstBounds = new RectF();
    private final Matrix preMatrix = new Matrix();
    private final Matrix transformMatrix = new Matrix();
    private TransformChangedCallback callback;

    private final Matrix drawMatrix = new Matrix();
    private final Matrix step = new Matrix();
    private final RectF frame = new RectF();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImage(Bitmap bitmap, RectF imageBounds, RectF cropRect, int rotation) {
        this.image = bitmap;
        this.imageBounds.set(imageBounds);
        this.cropRect.set(cropRect);
        this.rotation = rotation;
        invalidate();
    }

    public void setTransformChangedCallBack(TransformChangedCallback callback) {
        this.callback = callback;
    }

    public void setTransformDstBounds(RectF bounds) {
        dstBounds.set(bounds);
        invalidate();
    }

    public void setPreTransformMatrix(Matrix matrix) {
        preMatrix.set(matrix);
        invalidate();
    }

    /** Null is no move and no scale. */
    public void setTransformMatrix(Matrix matrix) {
        transformMatrix.set(matrix);
        invalidate();
    }

    /** Moves the picture by dx, dy screen pixels. */
    public void moveBy(float dx, float dy) {
        step.setTranslate(dx, dy);
        applyScreenStep();
    }

    /** Scales the picture by scale about the screen point px, py. */
    public void zoomBy(float scale, float px, float py) {
        step.setScale(scale, scale, px, py);
        applyScreenStep();
    }

    /**
     * A move on the screen is made before the pre-transform: the transform takes it in the
     * frame's coordinates (pre-transform, the step, the pre-transform undone).
     */
    private void applyScreenStep() {
        Matrix inPre = new Matrix(preMatrix);
        inPre.postConcat(step);
        Matrix undo = new Matrix();
        preMatrix.invert(undo);
        inPre.postConcat(undo);
        transformMatrix.postConcat(inPre);
        invalidate();
        if (callback != null) {
            callback.onTransformChanged(preMatrix, transformMatrix);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        drawMatrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), imageBounds,
                Matrix.ScaleToFit.FILL);
        CropMatrixUtils.computeTransform(step, cropRect, dstBounds, rotation, dstBounds);
        drawMatrix.postConcat(step);
        drawMatrix.postConcat(transformMatrix);
        drawMatrix.postConcat(preMatrix);
        canvas.drawBitmap(image, drawMatrix, imagePaint);

        preMatrix.mapRect(frame, dstBounds);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
