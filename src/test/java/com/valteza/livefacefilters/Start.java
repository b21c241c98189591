/*
 * Runs the activity under Robolectric with native graphics, so drawing the view produces real
 * pixels, then drives one click and captures the resulting screen.
 */
package com.valteza.livefacefilters;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valteza.livefacefilters.Activity.FullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (README: the start command), opens the filter strip and saves
 * a screenshot of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Phone.prepare();
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        activity.findViewById(R.id.iv_filters).performClick();
        // Runs the work that the click posted to the main looper; without this step, the capture
        // could show the screen as it was before that work ran.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view; a width or height of zero would
        // make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen reached is saved in " + png.getAbsolutePath());
    }
}
