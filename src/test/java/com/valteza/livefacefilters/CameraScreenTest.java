/*
 * Robolectric tests of the camera screen, FullScreenActivity with its GPUImageMovieFragment:
 * showing the screen when permissions are granted, showing nothing when they are denied, the
 * photo/video toggle, photo capture and switching cameras. Most tests call Phone.prepare first to
 * grant permissions and add two cameras, then build and set up the activity. setUp resets static
 * fields that the app keeps across activities, because they outlive each test in the same JVM.
 */
package com.valteza.livefacefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.valteza.livefacefilters.Activity.FullScreenActivity;
import com.valteza.livefacefilters.Fragments.Fragment_Page_one;
import com.valteza.livefacefilters.Fragments.GPUImageMovieFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @Before
    public void setUp() {
        // Starts every test on camera 0 and with MEDIA_TYPE 2, so one toggle click lands in photo
        // mode, as toggleSwitchesBetweenPhotoAndVideo checks.
        Fragment_Page_one.mCurrentCameraId = 0;
        FullScreenActivity.MEDIA_TYPE = 2;
    }

    @Test
    public void grantedPermissionsShowTheCameraScreenReadyToCapture() {
        Phone.prepare();
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof GPUImageMovieFragment);
        assertTrue(activity.findViewById(R.id.surfaceView).isShown());
        assertTrue(activity.findViewById(R.id.iv_capture).isEnabled());
        // With mCurrentCameraId set to 0 in setUp, the screen opens the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void deniedPermissionsShowNoScreen() {
        // No Phone.prepare here, so the app's permissions are not granted on this phone.
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        // Only the camera result is denied; the other three are 0, which equals
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(777, new String[]{"android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});

        assertNull(activity.findViewById(R.id.iv_capture));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void toggleSwitchesBetweenPhotoAndVideo() {
        Phone.prepare();
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        ImageView toggle = activity.findViewById(R.id.iv_toggle);

        toggle.performClick();
        assertEquals(FullScreenActivity.MEDIA_TYPE_IMAGE, FullScreenActivity.MEDIA_TYPE);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_sounds).getVisibility());
        // getCreatedFromResId tells which drawable resource the toggle now shows.
        assertEquals(R.drawable.on_blue, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        assertEquals(FullScreenActivity.MEDIA_TYPE_VIDEO, FullScreenActivity.MEDIA_TYPE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sounds).getVisibility());
        assertEquals(R.drawable.off_blue, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    /** The camera of a phone whose picture has not come yet. */
    @Implements(Camera.class)
    public static class ShadowPictureCamera extends ShadowCamera {
        /**
         * Keeps the JPEG callback so the test can deliver a picture later; it is static because
         * Robolectric creates the shadow instance, and the test clears it before capturing.
         */
        static Camera.PictureCallback picture;

        /**
         * Records the callback without calling it, so the capture stays pending while the test
         * checks that the capture button is disabled.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            picture = jpeg;
        }
    }

    @Test
    @Config(shadows = ShadowPictureCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureInPhotoModeAsksTheBackCameraForA640x480Picture() throws Exception {
        Phone.prepare();
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class).setup();
        FullScreenActivity activity = controller.get();
        // One click from the MEDIA_TYPE set in setUp switches to photo mode.
        activity.findViewById(R.id.iv_toggle).performClick();
        ShadowPictureCamera.picture = null;

        activity.findViewById(R.id.iv_capture).performClick();
        assertNotNull(ShadowPictureCamera.picture);
        assertFalse(activity.findViewById(R.id.iv_capture).isEnabled());
        // Reaches the Camera through the fragment's private mCamera field and its private
        // mCameraInstance field, to read the picture size set before capture.
        Camera.Size size = ((Camera) ReflectionHelpers.getField(ReflectionHelpers.getField(
                activity.getSupportFragmentManager().getFragments().get(0), "mCamera"), "mCameraInstance"))
                .getParameters().getPictureSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);

        // The app folder is a file, so the picture can't be written: it is dropped.
        File folder = new File(Environment.getExternalStorageDirectory(), FullScreenActivity.APP_FOLDER);
        // Both calls succeed only if the app folder already exists and is empty; it is then
        // replaced by a plain file of the same name.
        assertTrue(folder.delete() && folder.createNewFile());
        // Delivers one byte of JPEG data through the recorded callback; with the write failing, no
        // share screen may be started.
        ShadowPictureCamera.picture.onPictureTaken(new byte[1], null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A delayed capture does not outlive the screen.
        ((GPUImageMovieFragment) activity.getSupportFragmentManager().getFragments().get(0)).StartShare();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void switchCameraOpensTheOtherCameraAndWrapsAround() {
        Phone.prepare();
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        View switchCamera = activity.findViewById(R.id.iv_switch_camera);

        switchCamera.performClick();
        // With the two cameras from Phone.prepare, the first click moves to 1 and the second wraps
        // back to 0.
        assertEquals(1, Fragment_Page_one.mCurrentCameraId);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        switchCamera.performClick();
        assertEquals(0, Fragment_Page_one.mCurrentCameraId);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
