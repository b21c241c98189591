/*
 * One end-to-end test of recording on the camera screen. A fake microphone installed through
 * ShadowAudioRecord hands out a known block of samples; the first capture tap starts the
 * GPUImageMovieWriter and WavAudioRecorder and swaps the bottom bar for the timer, and the second
 * tap stops both, restores the bar and starts PreviewActivity. The WAV file at
 * Constant.CURRENT_AUDIO_PATH is then checked byte for byte: a 44-byte header followed by exactly
 * the given samples.
 */
package com.valteza.livefacefilters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valteza.livefacefilters.Activity.FullScreenActivity;
import com.valteza.livefacefilters.Activity.PreviewActivity;
import com.valteza.livefacefilters.Audio.WavAudioRecorder;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Fragments.Fragment_Page_one;
import com.valteza.livefacefilters.GPUMovieWriter.GPUImageMovieWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Test
    public void twoCaptureTapsRecordVideoAndMicrophoneThenOpenThePreview() throws Exception {
        // Each byte is i * 7 cut to 8 bits, a pattern that repeats every 256 bytes, so lost or
        // reordered chunks show up in the final comparison.
        final byte[] samples = new byte[10000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i * 7);
        }
        final CountDownLatch allGiven = new CountDownLatch(1);
        // The microphone: the samples once, in the sizes the recorder asks for, then silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int next;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Gives at most what is left; once next reaches 10000, n is 0 and no bytes are
                // added.
                int n = Math.min(size, samples.length - next);
                System.arraycopy(samples, next, buffer, offset, n);
                next += n;
                // Released when the last sample has been handed out; the test waits for it before
                // stopping, so the whole block is read.
                if (next == samples.length) {
                    allGiven.countDown();
                }
                return n;
            }
        });
        Phone.prepare();
        Fragment_Page_one.mCurrentCameraId = 0;
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        // Set after setup, so the capture tap records video.
        FullScreenActivity.MEDIA_TYPE = FullScreenActivity.MEDIA_TYPE_VIDEO;
        // Reads the fragment's private gpuImageMovieWriter field to check the recording state.
        GPUImageMovieWriter writer = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().getFragments().get(0), "gpuImageMovieWriter");
        View capture = activity.findViewById(R.id.iv_capture);

        capture.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.relative_bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_timer).getVisibility());
        assertEquals(GPUImageMovieWriter.RECORDING_ON, writer.getRecordingState());
        assertEquals(WavAudioRecorder.State.RECORDING, WavAudioRecorder.getInstanse().getState());
        assertTrue(allGiven.await(5, TimeUnit.SECONDS));

        capture.performClick();
        // Removes the fake source so later tests get Robolectric's default microphone.
        ShadowAudioRecord.clearSource();
        assertEquals(GPUImageMovieWriter.RECORDING_OFF, writer.getRecordingState());
        assertEquals(WavAudioRecorder.State.INITIALIZING, WavAudioRecorder.getInstanse().getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_bottom_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_timer).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());

        byte[] wav = Files.readAllBytes(Paths.get(Constant.CURRENT_AUDIO_PATH));
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus 10000
        // samples gives 10036.
        assertEquals(36 + samples.length, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        // The sample rate sits at byte 24 and must be 44100.
        assertEquals(44100, header.getInt(24));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        // The data chunk size must equal the sample count, 10000.
        assertEquals(samples.length, header.getInt(40));
        // The samples must follow the 44-byte header with nothing appended, so the zero-byte reads
        // after the block add no data.
        assertArrayEquals(samples, Arrays.copyOfRange(wav, 44, wav.length));
    }
}
