package com.valteza.livefacefilters.GPUMovieWriter;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

/**
 * GPUImage's renderer that, while recording is on, draws every frame a second time into the input
 * surface of an H.264 encoder and muxes the result into an mp4 file. All encoder work runs on the
 * GL thread, in onDrawFrame; changeRecordingState sets the wanted state, and a stop waits until
 * that thread has closed the file.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GPUImageMovieWriterRenderer extends GPUImageRenderer {

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * 4 Mbit/s is about 500 KB per second, roughly 30 MB per minute of video.
     */
    private static final int DEFAULT_BITRATE = 4000000;
    // How long a stop waits for a frame to close the file, for when no frame comes.
    private static final long STOP_TIMEOUT_MS = 2000;

    private File mOutputFile;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBitRate = DEFAULT_BITRATE;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * Written from any thread; mRecording itself changes only on the GL thread, under this
     * object's lock.
     */
    private volatile boolean mRecordingWanted;
    private boolean mRecording;

    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private EGLSurface mEncoderSurface;
    private MediaMuxer mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex;
    private boolean mMuxerStarted;
    private long mStartTimeNs;

    public GPUImageMovieWriterRenderer(Context context, GPUImageFilter filter, File file) {
        super(filter);
        mOutputFile = file;
    }

    /**
     * Only a stop waits, and only while a take is open; the deadline also covers spurious wakeups.
     * wait releases the lock so onDrawFrame can close the file.
     */
    public synchronized void changeRecordingState(boolean isRecording) {
        mRecordingWanted = isRecording;
        long end = System.currentTimeMillis() + STOP_TIMEOUT_MS;
        long left;
        while (!isRecording && mRecording && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void SetOutPutFile(File file) {
        mOutputFile = file;
    }

    /**
     * Takes effect at the next take. Without it, a take uses the surface size.
     */
    public void setOutputResolution(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setOutputBitrate(int bitRate) {
        mBitRate = bitRate;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // Filled only while unset, so a resolution set by setOutputResolution, or the first
        // surface size, survives later surface changes.
        if (mVideoWidth == 0) {
            // The encoder needs even sizes.
            mVideoWidth = width & ~1;
            mVideoHeight = height & ~1;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        synchronized (this) {
            if (mRecordingWanted && !mRecording) {
                startEncoder();
            } else if (!mRecordingWanted && mRecording) {
                stopEncoder();
                notifyAll();
            }
        }
        // Read outside the lock; only this thread changes mRecording, so it cannot change
        // underneath.
        if (mRecording) {
            drawIntoEncoder(gl);
            drainEncoder(false);
        }
    }

    private void startEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mVideoWidth, mVideoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
            mMuxer = new MediaMuxer(mOutputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // Surfaces on the GL thread, where onDrawFrame cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
        // No track until the encoder reports its output format in drainEncoder.
        mTrackIndex = -1;
        mMuxerStarted = false;

        // A window surface on the encoder's input, with the config of the preview's context, so
        // that context (and its textures and programs) can draw into it.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        int[] configId = new int[1];
        EGL14.eglQueryContext(display, EGL14.eglGetCurrentContext(), EGL14.EGL_CONFIG_ID, configId, 0);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // The config with that same id, so the preview's context is compatible with the new
        // surface.
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE}, 0,
                configs, 0, 1, count, 0);
        mEncoderSurface = EGL14.eglCreateWindowSurface(display, configs[0], mInputSurface,
                new int[]{EGL14.EGL_NONE}, 0);
        // Presentation times count from here, so a take starts near zero.
        mStartTimeNs = System.nanoTime();
        mRecording = true;
    }

    /**
     * Draws the frame again with the current filter, this time into the encoder's surface, then
     * gives the preview's surface back to the context.
     */
    private void drawIntoEncoder(GL10 gl) {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

        EGL14.eglMakeCurrent(display, mEncoderSurface, mEncoderSurface, context);
        // The encoder surface can differ in size from the preview, so the viewport follows it.
        GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);
        super.onDrawFrame(gl);
        // Frame times come from the clock, not FRAME_RATE, so an uneven preview rate still plays
        // at real speed.
        EGLExt.eglPresentationTimeANDROID(display, mEncoderSurface, System.nanoTime() - mStartTimeNs);
        EGL14.eglSwapBuffers(display, mEncoderSurface);

        // The preview surfaces must be current again before GLSurfaceView swaps after onDrawFrame.
        EGL14.eglMakeCurrent(display, drawSurface, readSurface, context);
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
    }

    /**
     * Ends the stream, writes what is left and closes the file.
     */
    private void stopEncoder() {
        // A surface-fed encoder takes its end of input here, not through an input buffer.
        mEncoder.signalEndOfInputStream();
        // Drained before stop, or the last frames never reach the file.
        drainEncoder(true);
        mEncoder.stop();
        mEncoder.release();
        // The EGL surface goes before the Surface it wraps.
        EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), mEncoderSurface);
        mInputSurface.release();
        // A muxer that never got the format (no frame encoded) cannot be stopped.
        if (mMuxerStarted) {
            mMuxer.stop();
        }
        mMuxer.release();
        mRecording = false;
    }

    /**
     * Moves the encoded output into the muxer: what is ready now, or, at the end, everything up
     * to the end-of-stream buffer.
     */
    private void drainEncoder(boolean endOfStream) {
        ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            // 10 ms waits only at the end; during a take the preview frame never waits on the
            // encoder.
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mEncoder.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format comes once, before any data, and the muxer must start before samples
                // are written.
                mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
            } else if (index >= 0) {
                // The codec config (SPS/PPS) already went to the muxer with the format.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mBufferInfo.size > 0) {
                    ByteBuffer data = outputBuffers[index];
                    // Only offset..offset+size holds this frame; the rest of the buffer is not
                    // written.
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                // Returns the buffer to the codec; false because the output is not rendered to a
                // display.
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
