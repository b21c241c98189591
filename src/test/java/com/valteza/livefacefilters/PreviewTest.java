/*
 * Drives PreviewActivity on real media made by the host's ffmpeg: a one-second test video and sine
 * tone are written to temporary paths set in Constant, the voice type is chosen, and the test
 * waits for the progress view to hide. The result must be exactly one file in the app folder with
 * one video and one audio stream, each about one second long, and both inputs must be gone. Two
 * more tests check that a busy FFmpeg instance and unreadable input each end in the "unable to
 * process video" alert. ffmpeg and ffprobe must be on the PATH.
 */
package com.valteza.livefacefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.valteza.livefacefilters.Activity.FullScreenActivity;
import com.valteza.livefacefilters.Activity.PreviewActivity;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Constants.Sound;
import com.valteza.livefacefilters.Fragments.GPUImageMovieFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Runs a host command with errors merged into its output, and fails with that output as the
     * message if the exit code is not 0.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), "UTF-8");
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Records a one-second take as the camera screen leaves it, and opens the preview on it. */
    private PreviewActivity preview(String voice) throws Exception {
        // A fresh temporary folder per take keeps the names VID.mp4 and AUD.wav from clashing
        // between tests.
        File take = Files.createTempDirectory("take").toFile();
        Constant.CURRENT_VIDEO_PATH = new File(take, "VID.mp4").getPath();
        Constant.CURRENT_AUDIO_PATH = new File(take, "AUD.wav").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=1:s=64x64:r=30", "-c:v", "mpeg4", Constant.CURRENT_VIDEO_PATH);
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=440:d=1", "-ac", "1", "-c:a", "pcm_s16le", Constant.CURRENT_AUDIO_PATH);
        // Robolectric's MediaMetadataRetriever returns only registered values, so the video's
        // duration is given as 1000 ms to match the one-second take.
        ShadowMediaMetadataRetriever.addMetadata(Constant.CURRENT_VIDEO_PATH, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        GPUImageMovieFragment.VOICE_TYPE = voice;
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress_dialog);
        // Polls for up to 600 times 50 ms, 30 seconds, idling the main looper each time so posted
        // callbacks run; if the view is still visible, the assertions that follow report it.
        for (int i = 0; i < 600 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private void assertMuxedToTheVideoLength() throws Exception {
        // The app folder must then hold exactly one file, the muxed output.
        File[] outputs = new File(Environment.getExternalStorageDirectory(), FullScreenActivity.APP_FOLDER).listFiles();
        assertEquals(Arrays.toString(outputs), 1, outputs.length);
        // With csv=p=0, ffprobe prints one "codec_type,duration" line per stream, such as
        // "video,1.000000", and splitting on whitespace gives one entry each.
        String[] streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0",
                outputs[0].getPath()).trim().split("\\s+");
        assertEquals(2, streams.length);
        for (String stream : streams) {
            assertTrue(stream, stream.startsWith("video,") || stream.startsWith("audio,"));
            // Each stream may differ from one second by at most 0.1.
            assertEquals(stream, 1.0, Double.parseDouble(stream.split(",")[1]), 0.1);
        }
        assertTrue(!new File(Constant.CURRENT_VIDEO_PATH).exists() && !new File(Constant.CURRENT_AUDIO_PATH).exists());
    }

    @Test
    public void recordingIsMuxedWithItsAudio() throws Exception {
        preview(Sound.NORMAL);
        assertMuxedToTheVideoLength();
    }

    @Test
    public void voiceIsPitchShiftedThenMuxed() throws Exception {
        // A CHIPMUNK voice must also end in one file of about one second with both streams.
        preview(Sound.CHIPMUNK);
        assertMuxedToTheVideoLength();
    }

    /** The last alert's text, once one shows. */
    private static String alertText() throws Exception {
        // Waits up to 30 seconds for any dialog to appear, running main-looper tasks in between.
        for (int i = 0; i < 600 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void voiceMuxWhileAnotherCommandRunsShowsUnableToProcessVideo() throws Exception {
        // A one-element array, so the anonymous handler can set it.
        final boolean[] finished = {false};
        // With -re, ffmpeg reads the silent source at real-time speed, so the three-second run
        // keeps this FFmpeg instance busy while the preview starts.
        FFmpeg.getInstance(null).execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "3", "-f", "null", "-"},
                new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onFinish() {
                        finished[0] = true;
                    }
                });
        File take = Files.createTempDirectory("take").toFile();
        Constant.CURRENT_VIDEO_PATH = new File(take, "VID.mp4").getPath();
        Constant.CURRENT_AUDIO_PATH = new File(take, "AUD.wav").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "pcm_s16le", Constant.CURRENT_AUDIO_PATH);
        ShadowMediaMetadataRetriever.addMetadata(Constant.CURRENT_VIDEO_PATH, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        GPUImageMovieFragment.VOICE_TYPE = Sound.CHIPMUNK;
        Robolectric.buildActivity(PreviewActivity.class).setup();
        assertEquals("unable to process video", alertText());
        // Waits up to 10 seconds for the busy command to finish, so it does not run into the next
        // test.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void failingFfmpegShowsUnableToProcessVideo() throws Exception {
        // An empty temporary file serves as both video and audio, so the ffmpeg run fails.
        File broken = File.createTempFile("broken", ".mp4");
        Constant.CURRENT_VIDEO_PATH = broken.getPath();
        Constant.CURRENT_AUDIO_PATH = broken.getPath();
        ShadowMediaMetadataRetriever.addMetadata(broken.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        GPUImageMovieFragment.VOICE_TYPE = Sound.NORMAL;
        Robolectric.buildActivity(PreviewActivity.class).setup();
        assertEquals("unable to process video", alertText());
    }
}
