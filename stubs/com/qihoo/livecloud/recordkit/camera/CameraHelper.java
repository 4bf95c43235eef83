// Stand-in for the Qihoo LiveCloud record kit (not a public package): opens the front or back camera and tells how its image is turned.
package com.qihoo.livecloud.recordkit.camera;

import android.hardware.Camera;

public class CameraHelper {
    private int findCamera(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }

    private Camera open(int facing) {
        int id = findCamera(facing);
        if (id < 0) return null;
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Camera openFrontCamera() {
        return open(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera openBackCamera() {
        return open(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** Sensor orientation in degrees of the camera with the given facing (0 if there is none). */
    public int getVideoOrientation(int facing) {
        int id = findCamera(facing);
        if (id < 0) return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.orientation;
    }
}
