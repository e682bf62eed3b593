/*
 * Turns raw touches on a CropView into moves and zooms. Every event first goes to a
 * ScaleGestureDetector whose PinchListener zooms about the pinch's focus. Then a one-finger move
 * shifts the picture by its change since the last point seen. That point is reset on touch down
 * and when one of two fingers lifts, so the picture does not jump.
 */
package com.lanveno.vservice.ui.fragment;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lanveno.common.ui.crop.CropView;

/**
 * Touches on the crop view: one finger moves the picture, two fingers pinch to scale it.
 */
final class CropTouchListener implements View.OnTouchListener {
    private final ScaleGestureDetector scaleDetector;
    /**
     * Set from each touch so the pinch callback, which gets no view, can reach it.
     */
    private CropView view;
    private float lastX;
    private float lastY;

    CropTouchListener(CropImageFragment fragment) {
        scaleDetector = new ScaleGestureDetector(fragment.context, new PinchListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view = (CropView) v;
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            // the finger that stays goes on moving from where it is
            int stays = 1 - event.getActionIndex();
            lastX = event.getX(stays);
            lastY = event.getY(stays);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            view.moveBy(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    private final class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            view.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }
}
