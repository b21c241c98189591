/*
 * Wraps the static android.hardware.Camera calls behind instance methods; the constructor ignores
 * its Activity. getCameraDisplayOrientation reads the display rotation, fills a CameraInfo2
 * through getCameraInfo, and turns the sensor orientation and facing into the degrees the preview
 * must rotate.
 */
package com.valteza.livefacefilters.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Opens and describes the device cameras through android.hardware.Camera.
 */
public class CameraHelper {

    public CameraHelper(Activity activity) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    /**
     * Copies only facing and orientation from a fresh Camera.CameraInfo into the caller's holder,
     * which must not be null.
     */
    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Degrees the preview must turn to stand upright on the screen, for the display's current
     * rotation. The front camera's result is mirrored.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // Stays 0 for ROTATION_0 and for any value the switch does not list.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera at 270 on a display turned 90: (270 + 90) % 360 = 0, and (360 - 0) %
            // 360 = 0; the outer % 360 turns 360 into 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera at 90 on an upright display gives (90 - 0 + 360) % 360 = 90; adding 360
        // keeps the sum positive before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Mutable holder that getCameraInfo fills in place.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
