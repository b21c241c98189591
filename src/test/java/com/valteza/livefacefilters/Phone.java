package com.valteza.livefacefilters;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part of a phone under Robolectric: the app's permissions granted, a back (0) and a
 * front (1) camera that report a JPEG thumbnail size, storage with free space, and GL ES 2 reported.
 */
public class Phone {

    public static void prepare() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO");
        // facing = id works because CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            // Opened once to set its parameters, then released so the app can open it again.
            Camera camera = Camera.open(id);
            camera.getParameters().setJpegThumbnailSize(160, 120);
            camera.release();
        }
        // 1 << 20 blocks in total, with 1 << 19 of them free and available, so half the storage is
        // free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // GL ES version: major in the upper 16 bits, minor in the lower, so 0x20000 is 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
    }
}
