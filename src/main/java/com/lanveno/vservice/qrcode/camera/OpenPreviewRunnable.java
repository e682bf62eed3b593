/*
 * Opens the camera and starts its preview on CameraManager's executor thread, then reports the
 * outcome to the given handler as DECODE_OPEN_PREVIEW_OK or DECODE_OPEN_PREVIEW_FAILED.
 */
package com.lanveno.vservice.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.lanveno.vservice.qrcode.ScanConstants;
import com.lanveno.vservice.utils.LogUtil2;

import java.io.IOException;

final class OpenPreviewRunnable implements Runnable {

    final Handler handler;
    final SurfaceHolder holder;
    final CameraManager manager;

    OpenPreviewRunnable(CameraManager cameramanager,
                        SurfaceHolder surfaceholder, Handler handler) {
        this.manager = cameramanager;
        this.holder = surfaceholder;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The lock is held for the whole open and released in finally on every path, so
        // requestPreviewFrame cannot reach a half-configured camera.
        manager.lock.lock();

        LogUtil2.debug("CameraManager", "enter openAndStartPreview");
        try {

            manager.openDriver(holder);
            Camera theCamera = manager.camera;

            // Preview and autofocus start only when not already previewing, so a repeated open
            // does not create a second AutoFocusManager.
            if (theCamera != null && !manager.previewing) {
                theCamera.startPreview();
                manager.previewing = true;
                manager.autoFocusManager = new AutoFocusManager(
                        theCamera);
            }

            Message.obtain(handler, ScanConstants.DECODE_OPEN_PREVIEW_OK)
                    .sendToTarget();
        } catch (IOException ioe) {
            // An IOException from opening or configuring and a runtime camera error both end in
            // the same failure message; nothing is rethrown.
            LogUtil2.error("CameraManager", ioe.toString(),
                    ioe);

            Message.obtain(handler,
                    ScanConstants.DECODE_OPEN_PREVIEW_FAILED).sendToTarget();

            return;
        } catch (RuntimeException runtimeexception) {

            LogUtil2.error("CameraManager", runtimeexception.toString(),
                    runtimeexception);

            Message.obtain(handler,
                    ScanConstants.DECODE_OPEN_PREVIEW_FAILED).sendToTarget();

            return;
        } finally {
            LogUtil2.debug("CameraManager", "exit openAndStartPreview");
            manager.lock.unlock();
        }

    }

}
