/*
 * Opens the camera and tunes it for scanning. openCamera prefers a back-facing camera, derives the
 * display orientation from the sensor and screen rotations, and sets an initial zoom.
 * initFromCameraParameters then picks a preview size close to the screen's shape, and
 * setDesiredCameraParameters applies that size with flash off and a clamped zoom. setScreenSize
 * and openCamera must both run before the size is picked; CameraManager.openDriver calls the last
 * three methods in that order.
 */
package com.lanveno.vservice.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.lanveno.vservice.utils.LogUtil2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

final class CameraConfigurationManager {

    /**
     * Splits comma-separated zoom value lists in findBestMotZoomValue.
     */
    private static final Pattern COMMA_PATTERN;
    private final Context context;
    /**
     * Preview layout size in pixels, set through setScreenSize; null until then.
     */
    private Point screenResolution;
    /**
     * Chosen preview size, in the width and height the camera itself lists.
     */
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;
    /**
     * Degrees passed to setDisplayOrientation. A value of 0 or 180 means the screen and preview
     * axes match, which findBestPreviewSize and CameraManager.buildLuminanceSource rely on.
     */
    protected int displayOrientation;

    static {
        COMMA_PATTERN = Pattern.compile(",");
    }

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Only stores the size; it takes effect the next time initFromCameraParameters picks a preview
     * size.
     */
    public final void setScreenSize(int width, int height) {
        LogUtil2.warn("CameraConfigurationManager", "setViewSize, width:"
                + width + " height:" + height);
        screenResolution = new Point(width, height);
    }

    public final Camera openCamera() throws IOException {
        int cameraId;
        Camera camera;
        int orientation;
        boolean isFront = false;

        // Camera enumeration and getCameraInfo need API level 9. Below that, the default
        // Camera.open() is used with an assumed sensor angle of 90.
        if (CameraManager.sdkVersion >= 9) {

            // CoolPad 8022 and 8020 are treated as having a single camera.
            int numCameras;
            if (Build.MANUFACTURER.equalsIgnoreCase("CoolPad")
                    && (Build.MODEL.equals("8022") || Build.MODEL.equals("8020"))) {
                numCameras = 1;
            } else {
                numCameras = Camera.getNumberOfCameras();
            }

            if (numCameras > 0) {
                Object cameraInfo;

                try {

                    // CameraInfo, getCameraInfo and open(int) are reached by reflection. Any
                    // exception among them, including a failed open, becomes a bare IOException.
                    Class<?> CameraInfo = Class
                            .forName("android.hardware.Camera$CameraInfo");
                    cameraInfo = CameraInfo
                            .newInstance();
                    Field facing = CameraInfo.getField("facing");
                    Field orientationFiled = CameraInfo.getField("orientation");

                    Method cameraInfoMethod = Camera.class.getMethod(
                            "getCameraInfo", int.class, CameraInfo);
                    Method cameraOpenMethod = Camera.class.getMethod("open",
                            int.class);

                    // Stops at the first back-facing camera and leaves cameraInfo filled for it;
                    // if none matches, cameraId ends equal to numCameras.
                    for (cameraId = 0; cameraId < numCameras; cameraId++) {
                        cameraInfoMethod.invoke(null, cameraId, cameraInfo);
                        if (facing.getInt(cameraInfo) == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            break;
                        }
                    }

                    // No back camera found: fall back to the first camera
                    if (cameraId >= numCameras) {
                        // isFront marks that no back camera exists; camera 0 is then used, and the
                        // mirrored orientation formula below applies to it.
                        isFront = true;
                        cameraId = 0;
                        cameraInfoMethod.invoke(null, cameraId, cameraInfo);
                    }

                    camera = (Camera) cameraOpenMethod.invoke(null, cameraId);
                    // The sensor angle is read from the cameraInfo filled for the chosen id.
                    orientation = orientationFiled.getInt(cameraInfo);
                } catch (Exception e) {
                    throw new IOException();
                }
            } else {
                // With no cameras, camera stays null and the null check below throws.
                camera = null;
                orientation = 90;
            }

        } else {
            camera = Camera.open();
            orientation = 90;
        }

        // Also catches a null return from Camera.open() on older API levels.
        if (camera == null) {
            throw new IOException();
        }

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees;

        // Unknown rotation values count as 0 degrees.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }

        if (!isFront) {
            // With sensor angle 0 at natural rotation the formula would give 0, but 90 is forced
            // instead.
            if (rotation == 0 && orientation == 0) {
                displayOrientation = 90;
            } else {
                // Back camera: sensor 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90, and with
                // the screen rotated 90 it gives 0.
                displayOrientation = (orientation - degrees + 360) % 360;
            }
        } else {
            // Mirrored case: sensor 270 at rotation 0 gives (270 + 0) % 360 = 270, then (360 -
            // 270) % 360 = 90.
            displayOrientation = (orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        }

        Camera.Parameters parameter = camera.getParameters();
        camera.setDisplayOrientation(displayOrientation);
        // The zoom index is set to 2, or to the device maximum if that is smaller.
        if (parameter.isZoomSupported()) {
            int maxZoom = parameter.getMaxZoom();
            maxZoom = Math.min(2, maxZoom);
            parameter.setZoom(maxZoom);
        }
        // If the device rejects these parameters, the camera is still returned with its defaults.
        try {
            camera.setParameters(parameter);
        } catch (RuntimeException runtimeexception) {
        }
        return camera;
    }

    /**
     * Reads the camera but changes nothing on it. findBestPreviewSize needs screenResolution and
     * displayOrientation, so setScreenSize and openCamera must have run first.
     */
    final void initFromCameraParameters(Camera theCamera) {
        Camera.Parameters theCameraParameters = theCamera.getParameters();
        previewFormat = theCameraParameters.getPreviewFormat();
        previewFormatString = theCameraParameters.get("preview-format");
        LogUtil2.debug("CameraConfigurationManager",
                (new StringBuilder("Default preview format: ")).append(
                        previewFormat).append("/").append(previewFormatString)
                        .toString());
        cameraResolution = findBestPreviewSize(theCamera);
        LogUtil2.debug("CameraConfigurationManager",
                (new StringBuilder("Camera resolution: ")).append(
                        cameraResolution).toString());
    }

    final void setDesiredCameraParameters(Camera theCamera) {
        Camera.Parameters cParams = theCamera.getParameters();
        LogUtil2.debug("CameraConfigurationManager",
                (new StringBuilder("Setting preview size: ")).append(
                        cameraResolution).toString());
        // cameraResolution comes from initFromCameraParameters; if that has not run first, this
        // line throws a NullPointerException.
        cParams.setPreviewSize(cameraResolution.x, cameraResolution.y);

        // flash-value is 1 only for the one model matched here on API level 3, and 2 otherwise;
        // flash mode is then set to off on every device.
        if (Build.MODEL.contains("Behold II")
                && CameraManager.sdkVersion == 3) {
            cParams.set("flash-value", 1);
        } else {
            cParams.set("flash-value", 2);
        }

        cParams.setFlashMode("off");

        // A missing zoom-supported key counts as supported; only an explicit false skips the whole
        // zoom block.
        String zoomSupportedString = cParams.get("zoom-supported");
        if (zoomSupportedString == null
                || Boolean.parseBoolean(zoomSupportedString)) {
            // Zoom is tracked in tenths so it stays an int: 10 means 1.0x. max-zoom and
            // taking-picture-zoom-max can only lower it.
            int tenDesiredZoom = 10;
            String maxZoomString = cParams.get("max-zoom");
            if (maxZoomString != null) {
                try {
                    // For example, max-zoom "2.5" gives 25 and leaves 10 unchanged, while "0.5"
                    // would lower it to 5. A value that does not parse is logged and ignored.
                    int tenMaxZoom = (int) (10D * Double
                            .parseDouble(maxZoomString));
                    if (tenDesiredZoom > tenMaxZoom) {
                        tenDesiredZoom = tenMaxZoom;
                    }
                } catch (NumberFormatException nfe) {
                    LogUtil2
                            .fatal(
                                    "CameraConfigurationManager",
                                    (new StringBuilder(
                                            "Bad max-zoom: ")).append(
                                            maxZoomString).toString());
                }
            }
            String takingPictureZoomMaxString = cParams
                    .get("taking-picture-zoom-max");
            if (takingPictureZoomMaxString != null) {
                try {
                    // This key is parsed as an int and compared directly with the tenths value, so
                    // "8" lowers 10 to 8.
                    int tenMaxZoom = Integer
                            .parseInt(takingPictureZoomMaxString);
                    if (tenDesiredZoom > tenMaxZoom) {
                        tenDesiredZoom = tenMaxZoom;
                    }
                } catch (NumberFormatException nfe) {
                    LogUtil2
                            .fatal(
                                    "CameraConfigurationManager",
                                    (new StringBuilder(
                                            "Bad taking-picture-zoom-max: "))
                                            .append(takingPictureZoomMaxString)
                                            .toString());
                }
            }
            String motZoomValuesString = cParams.get("mot-zoom-values");
            if (motZoomValuesString != null) {
                // When the device lists allowed zoom values, the listed value nearest the current
                // one replaces it and may be higher.
                tenDesiredZoom = findBestMotZoomValue(motZoomValuesString,
                        tenDesiredZoom);
            }
            String motZoomStepString = cParams.get("mot-zoom-step");
            if (motZoomStepString != null) {
                try {
                    double motZoomStep = Double.parseDouble(motZoomStepString
                            .trim());
                    int tenZoomStep = (int) (10D * motZoomStep);
                    if (tenZoomStep > 1) {
                        // Rounds down to a multiple of the step: step "0.5" gives 5, so 8 becomes
                        // 5. A step below 0.2 gives 0 or 1 and is skipped, which also avoids a
                        // modulo by zero.
                        tenDesiredZoom -= tenDesiredZoom % tenZoomStep;
                    }
                } catch (NumberFormatException e) {
                }
            }
            // zoom is written as a decimal string, so 10 becomes "1.0". It is set only when the
            // device supplied max-zoom or a value list.
            if (maxZoomString != null || motZoomValuesString != null) {
                cParams.set(
                        "zoom",
                        String.valueOf((double) tenDesiredZoom / 10D));
            }
            if (takingPictureZoomMaxString != null) {
                // taking-picture-zoom receives the tenths int itself.
                cParams.set("taking-picture-zoom", tenDesiredZoom);
            }
        }
        // Unlike in openCamera, a rejected parameter set here is not caught. It reaches
        // OpenPreviewRunnable, which reports DECODE_OPEN_PREVIEW_FAILED.
        theCamera.setParameters(cParams);
    }

    final Point getCameraResolution() {
        return cameraResolution;
    }

    final Point getScreenResolution() {
        return screenResolution;
    }

    public final int getCameraOrientation() {
        return displayOrientation;
    }

    /**
     * Returns the listed value, in tenths, nearest the desired zoom. tenBestValue starts at 0, so
     * a listed value wins only when it is strictly closer than 0; for "1.0,1.5,2.0" and desired 14
     * the result is 15. If any entry fails to parse, the search stops and the desired zoom is
     * returned unchanged.
     */
    private static int findBestMotZoomValue(CharSequence stringValues,
                                            int tenDesiredZoom) {
        int tenBestValue = 0;
        String zoomStr;
        String zoomList[] = COMMA_PATTERN.split(stringValues);
        int len = zoomList.length;

        double value = 0.0;
        int tenValue = 0;

        for (int i = 0; i < len; i++) {

            zoomStr = zoomList[i].trim();

            try {
                value = Double.parseDouble(zoomStr);
            } catch (NumberFormatException nfe) {
                return tenDesiredZoom;
            }

            // Truncates, so "1.25" becomes 12.
            tenValue = (int) (10D * value);
            if (Math.abs(tenDesiredZoom - tenValue) < Math.abs(tenDesiredZoom
                    - tenBestValue)) {
                tenBestValue = tenValue;
            }
        }

        return tenBestValue;
    }

    /**
     * Choose a suitable size of image.
     *
     * @param theCamera The instance of {@code Camera}.
     * @return the optimal size of preview view.
     */
    private Point findBestPreviewSize(Camera theCamera) {

        Camera.Parameters defaultCameraParameters = theCamera.getParameters();
        Point bestSize;
        List rawSupportedSizes = defaultCameraParameters
                .getSupportedPreviewSizes();

        // Without a size list, the camera's current preview size is used as is.
        if (rawSupportedSizes == null) {
            LogUtil2
                    .debug("CameraConfigurationManager",
                            "Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = defaultCameraParameters.getPreviewSize();
            bestSize = new Point(defaultSize.width, defaultSize.height);
        } else {
            bestSize = null;

            ArrayList supportedPreviewSizes = new ArrayList(
                    rawSupportedSizes);
            // Sorting by ascending area means that among candidates with equal aspect error the
            // smaller one wins, because only a strictly smaller delta replaces the best.
            Collections.sort(supportedPreviewSizes, new CameraSizeComparator(
                    this));

            Iterator it = supportedPreviewSizes.iterator();
            Camera.Size supportedPreviewSize;
            int realWidth, realHeight, area;
            int maybeFlippedWidth;
            int maybeFlippedHeight;

            // calculate expected width and height

            int expectedWidth, expectedHeight;
            float expectedRatio;

            // The expected size is the screen in camera axes: with displayOrientation 90, a
            // 1080x1920 layout becomes 1920x1080, ratio about 1.78.
            if (displayOrientation % 180 == 0) {
                expectedWidth = screenResolution.x;
                expectedHeight = screenResolution.y;
            } else {
                expectedWidth = screenResolution.y;
                expectedHeight = screenResolution.x;
            }

            expectedRatio = (float) expectedWidth / (float) expectedHeight;

            // 3 times Float.MAX_VALUE overflows to positive infinity, so any finite delta beats
            // it.
            float currentDeta = 0f, bestDeta = 3f * Float.MAX_VALUE;

            while (it.hasNext()) {
                supportedPreviewSize = (Camera.Size) it.next();
                realWidth = supportedPreviewSize.width;
                realHeight = supportedPreviewSize.height;
                area = realWidth * realHeight;

                // Sizes whose area lies outside these bounds are skipped; 640x480 (area 307200)
                // passes, while 1920x1080 (area 2073600) is skipped.
                if (area < 0x12c00 || area > 0xe1000)
                    continue;

                // Swap the candidate's sides when its orientation differs from the expected one
                if ((expectedWidth > expectedHeight)
                        == (realWidth < realHeight)) {

                    // The sides are swapped only for the comparisons below; the returned Point
                    // keeps the camera's own width and height.
                    maybeFlippedWidth = realHeight;
                    maybeFlippedHeight = realWidth;
                } else {
                    maybeFlippedWidth = realWidth;
                    maybeFlippedHeight = realHeight;
                }

                // An exact match in camera axes is returned at once and ends the search.
                if (maybeFlippedWidth == expectedWidth
                        && maybeFlippedHeight == expectedHeight) {
                    return new Point(realWidth, realHeight);
                }

                // Candidates more than twice or less than half the expected size on either side
                // are rejected. For expected 1920x1080, 1280x720 passes, but 640x480 fails because
                // 640 * 2 < 1920.
                if (maybeFlippedWidth * 2 >= expectedWidth
                        && expectedWidth * 2 >= maybeFlippedWidth
                        && maybeFlippedHeight * 2 >= expectedHeight
                        && expectedHeight * 2 >= maybeFlippedHeight) {

                    // Only the aspect error counts: 1280x720 against 1920x1080 gives |1.778 -
                    // 1.778| = 0.
                    currentDeta = Math.abs((float) maybeFlippedWidth
                            / (float) maybeFlippedHeight - expectedRatio);

                    if (currentDeta < bestDeta) {
                        bestSize = new Point(realWidth, realHeight);
                        bestDeta = currentDeta;
                    }

                }

            }

            // If no size passed the checks, the camera's current preview size is kept.
            if (bestSize == null) {
                Camera.Size defaultSize = defaultCameraParameters.getPreviewSize();
                bestSize = new Point(defaultSize.width, defaultSize.height);

                LogUtil2
                        .debug("CameraConfigurationManager",
                                (new StringBuilder(
                                        "No suitable preview sizes, using default: "))
                                        .append(bestSize).toString());
            }

            LogUtil2.debug("CameraConfigurationManager",
                    (new StringBuilder(
                            "Found best approximate preview size: "))
                            .append(bestSize).toString());

        }

        return bestSize;
    }

}
