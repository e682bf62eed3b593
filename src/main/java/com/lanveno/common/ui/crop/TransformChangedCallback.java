package com.lanveno.common.ui.crop;

import android.graphics.Matrix;

/**
 * Told by CropView when a touch has moved or scaled the picture under the crop frame.
 */
public interface TransformChangedCallback {

    /**
     * @param preMatrix the view's fixed scale of the frame
     * @param transformMatrix the picture's move and scale, in the frame's coordinates
     */
    void onTransformChanged(Matrix preMatrix, Matrix transformMatrix);
}
