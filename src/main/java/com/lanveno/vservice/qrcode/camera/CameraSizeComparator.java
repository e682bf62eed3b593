/*
 * Orders camera sizes by ascending pixel area, for the sort in findBestPreviewSize.
 */
package com.lanveno.vservice.qrcode.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class CameraSizeComparator implements
        Comparator {

    final CameraConfigurationManager configManager;

    CameraSizeComparator(CameraConfigurationManager cmanager) {
        this.configManager = cmanager;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        Camera.Size size = (Camera.Size) obj;
        Camera.Size size1 = (Camera.Size) obj1;
        int area = size.height * size.width;
        int otherArea = size1.height * size1.width;

        // Returns -1 when the first area is smaller, 0 when equal and 1 when larger; for 640x480
        // against 1280x720 it gives -1.
        return otherArea >= area ? otherArea > area ? -1 : 0 : 1;
    }

}
