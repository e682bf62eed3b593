/*
 * Stops a CameraManager's autofocus and camera while holding the manager's lock, reading and
 * clearing its autoFocusManager, camera and previewing fields directly. A previewing camera has
 * its preview stopped, is released, and is reported through CameraManager.onCameraReleased; in any
 * other state the work goes to closeDriver.
 */
package com.lanveno.vservice.qrcode.camera;

import com.lanveno.vservice.utils.LogUtil2;

/**
 * 关闭摄像头任务
 */
final class CloseCameraTask implements Runnable {
	
	final CameraManager owner;
	
	CloseCameraTask(CameraManager manager) {
		owner = manager;
	}

	@Override
	public final void run() {
		owner.lock.lock();
		LogUtil2.debug("CameraManager", "enter stopPreviewAndClose");
		try {
			if (null != owner.autoFocusManager) {
				owner.autoFocusManager.stop();
				owner.autoFocusManager = null;
			}
			if (owner.camera != null && owner.previewing) {
				owner.camera.stopPreview();
				owner.camera.release();
				CameraManager.onCameraReleased(owner);
				owner.previewing = false;
			} else {
				owner.closeDriver();
			}
		} finally {
			LogUtil2.debug("CameraManager", "exit stopPreviewAndClose");
			// This repeats the reset so that previewing ends false even when stopPreview or
			// release throws.
			owner.previewing = false;
			owner.lock.unlock();
		}
	}
}
