/*
 * Robolectric tests of the smaller screens: voice selection with free and locked voices, settings
 * opening the tutorial and the purchase dialog or the "Already Purchased" toast, sharing a photo,
 * where the file is kept only when saved, and sharing a video, where the interstitial shows once
 * and a missing player gives a toast. NATIVE graphics mode makes bitmaps really encode to PNG and
 * decode back. Static state such as GPUImageMovieFragment.VOICE_TYPE and Constant.uri is set by
 * each test before it opens a screen.
 */
package com.valteza.livefacefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valteza.livefacefilters.Activity.FullScreenActivity;
import com.valteza.livefacefilters.Activity.SettingsActivity;
import com.valteza.livefacefilters.Activity.ShareActivity;
import com.valteza.livefacefilters.Activity.SoundSelectionActivity;
import com.valteza.livefacefilters.Activity.TutorialActivity;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Constants.Sound;
import com.valteza.livefacefilters.Fragments.GPUImageMovieFragment;
import com.valteza.livefacefilters.Preference.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /**
     * Measures and lays out the list at an exact 1000 by 5000 pixels on every call, so rows up to
     * position 7 are bound and show their latest state.
     */
    private static View voiceRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void freeVoiceIsChosenAndLockedVoiceOpensThePurchaseDialog() {
        // VOICE_TYPE is static; the test starts from NORMAL.
        GPUImageMovieFragment.VOICE_TYPE = Sound.NORMAL;
        SoundSelectionActivity activity = Robolectric.buildActivity(SoundSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        voiceRow(list, 2, R.id.iv_check).performClick();
        assertEquals(Sound.MEN, GPUImageMovieFragment.VOICE_TYPE);
        // The chosen row's check shows the checked drawable.
        assertEquals(R.drawable.checked, shadowOf(voiceRow(list, 2, R.id.iv_check).getBackground()).getCreatedFromResId());

        // Row 7 carries a lock; tapping it opens the purchase dialog and keeps MEN as the voice.
        assertEquals(View.VISIBLE, voiceRow(list, 7, R.id.iv_lock).getVisibility());
        voiceRow(list, 7, R.id.iv_check).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Sound.MEN, GPUImageMovieFragment.VOICE_TYPE);

        activity.findViewById(R.id.tv_done).performClick();
        assertEquals(Sound.MEN, GPUImageMovieFragment.VOICE_TYPE);
        assertTrue(activity.isFinishing());

        // A new screen closed with done, without any tap, keeps the voice at MEN.
        activity = Robolectric.buildActivity(SoundSelectionActivity.class).setup().get();
        activity.findViewById(R.id.tv_done).performClick();
        assertEquals(Sound.MEN, GPUImageMovieFragment.VOICE_TYPE);
    }

    @Test
    public void settingsOpenTheTutorialAndKnowTheFullVersionIsBought() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.tv_tutorial).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());
        // Builds the tutorial from the started intent, so it must be able to set up.
        Robolectric.buildActivity(TutorialActivity.class, started).setup();

        activity.findViewById(R.id.tv_purchase_full_version).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once everything is marked purchased, a new settings screen answers the purchase tap with
        // a toast.
        MyPreference.GetInstance(activity).Set_All_Purchased(true);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.tv_purchase_full_version).performClick();
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes a 40 by 30 PNG, passes it as media_type 1, then runs the main looper for the given
     * seconds so delayed work can happen before the caller goes on.
     */
    private ActivityController<ShareActivity> sharePhoto(long seconds) throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Constant.uri = Uri.fromFile(picture);
        Intent intent = new Intent().putExtra("media_path", Constant.uri.toString()).putExtra("media_type", 1);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return controller;
    }

    @Test
    public void sharedPhotoIsWrittenAsANewPngAndDeletedUnlessSaved() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), FullScreenActivity.APP_FOLDER);
        ActivityController<ShareActivity> controller = sharePhoto(1);
        // The first file in the app folder is taken as the shared copy, so the folder must be
        // empty before.
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeStream(new FileInputStream(saved)));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.iv_preview_image).getVisibility());
        // Destroying the screen without saving deletes the copy.
        controller.pause().stop().destroy();
        assertFalse(saved.exists());

        controller = sharePhoto(1);
        saved = folder.listFiles()[0];
        // The gallery button saves the copy, so it survives the screen.
        controller.get().findViewById(R.id.iv_gallery).performClick();
        controller.pause().stop().destroy();
        assertTrue(saved.exists());

        saved.delete();
        // Here the screen is destroyed before any delayed work runs; after three more seconds the
        // folder must still be empty.
        sharePhoto(0).pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void videoShareShowsItsAdOnceAndSaysWhenNoPlayerOpensIt() throws Exception {
        // An empty temporary .mp4 passed as media_type 2, a video.
        Intent intent = new Intent().putExtra("media_path", File.createTempFile("video", ".mp4").getPath()).putExtra("media_type", 2);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // Replaces the ad's listener to count closes, and reloads after each close.
        final InterstitialAd ad = ReflectionHelpers.getField(controller.get(), "mInterstitialAd");
        final int[] shown = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
                ad.loadAd(new AdRequest.Builder().build());
            }
        });
        // onPrepared runs twice, around a pause and resume, yet the ad is shown once.
        controller.get().onPrepared();
        controller.pause().resume();
        controller.get().onPrepared();
        assertEquals(1, shown[0]);

        // With checkActivities(true), starting an intent that no activity resolves throws, so
        // tapping play shows the "Application not found" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        controller.get().findViewById(R.id.iv_play).performClick();
        assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
    }
}
