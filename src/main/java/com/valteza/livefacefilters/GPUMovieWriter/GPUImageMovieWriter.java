package com.valteza.livefacefilters.GPUMovieWriter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Camera preview wrapper whose renderer also records filtered frames to a file. Only the File
 * constructor creates that renderer.
 */
public class GPUImageMovieWriter extends GPUImage {

	public static final int RECORDING_OFF = 0;
	public static final int RECORDING_ON = 1;


	private int mRecordingState = RECORDING_OFF;

	private GLSurfaceView mGlSurfaceView;

	private GPUImageMovieWriterRenderer mRenderer;

	private GPUImageFilter mFilter;


	public GPUImageMovieWriter(Context context, File file, GPUImageFilter filter) {
		super(context);
		mFilter = filter;
		mRenderer = new GPUImageMovieWriterRenderer(context, filter, file);
		mRecordingState = RECORDING_OFF;
	}

	/**
	 * Leaves mRenderer null. Of the methods that use the renderer, only SetOutPutFile checks for
	 * null.
	 */
	public GPUImageMovieWriter(Context context) {
		super(context);

	}

	public void SetOutPutFile(File mediaStorageDir) {
		if (mRenderer != null) {
			mRenderer.SetOutPutFile(mediaStorageDir);
		}

	}

	public void SetMedia() {
	}

	/**
	 * Tells the renderer first and then flips the field. If the renderer call throws, the reported
	 * state stays unchanged. Returns the new state.
	 */
	public int toggleRecording() {
		if (mRecordingState == RECORDING_OFF) {
			mRenderer.changeRecordingState(true);
			mRecordingState = RECORDING_ON;
		} else {
			mRenderer.changeRecordingState(false);
			mRecordingState = RECORDING_OFF;
		}
		return mRecordingState;
	}

	public void setOutputResolution(int width, int height) {
		mRenderer.setOutputResolution(width, height);
	}

	public void setOutputBitrate(int bitRate) {
		mRenderer.setOutputBitrate(bitRate);
	}

	public int getRecordingState() {
		return mRecordingState;
	}

	/**
	 * Sets the GLSurfaceView which will display the preview.
	 * 
	 * @param view
	 *            the GLSurfaceView
	 */
	@Override
	public void setGLSurfaceView(final GLSurfaceView view) {
		mGlSurfaceView = view;
		// GLSurfaceView rejects these EGL settings once setRenderer has run, and rejects
		// setRenderMode before it, so this order must stay.
		mGlSurfaceView.setEGLContextClientVersion(2);
		// RGBA at 8 bits each with a 16-bit depth buffer and no stencil, matching the RGBA_8888
		// surface format.
		mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		mGlSurfaceView.setRenderer(mRenderer);
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mGlSurfaceView.requestRender();
	}

	/**
	 * Sets the background color
	 * 
	 * @param red
	 *            red color value
	 * @param green
	 *            green color value
	 * @param blue
	 *            blue color value
	 */
	@Override
	public void setBackgroundColor(float red, float green, float blue) {
		super.setBackgroundColor(red, green, blue);
	}

	/**
	 * Request the preview to be rendered again.
	 */
	@Override
	public void requestRender() {
		// The base class never gets the view, so the request goes to it from here.
		if (mGlSurfaceView != null) {
			mGlSurfaceView.requestRender();
		}

	}

	/**
	 * Setup the camera for capture
	 * 
	 * @param camera
	 *            the camera
	 * @param degrees
	 *            rotation degree angle
	 * @param flipHorizontal
	 *            flip state of camera horizontally
	 * @param flipVertical
	 *            flip state of camera vertically
	 */
	@Override
	public void setUpCamera(final Camera camera, final int degrees,
			final boolean flipHorizontal, final boolean flipVertical) {
		// Needs setGLSurfaceView to have been called first. Camera frames keep arriving, so the
		// view redraws continuously instead of on request.
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		// API 11 and above feed the renderer through a SurfaceTexture. Older devices deliver
		// frames as preview callbacks, and the preview is started here.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			setUpCameraGingerbread(camera);
		} else {
			camera.setPreviewCallback(mRenderer);
			camera.startPreview();
		}
		// Any angle other than 90, 180 or 270, including 0 and negatives, stays NORMAL.
		Rotation rotation = Rotation.NORMAL;
		switch (degrees) {
		case 90:
			rotation = Rotation.ROTATION_90;
			break;
		case 180:
			rotation = Rotation.ROTATION_180;
			break;
		case 270:
			rotation = Rotation.ROTATION_270;
			break;
		}
		mRenderer.setRotationCamera(rotation, flipHorizontal, flipVertical);

	}

	/**
	 * Lets the renderer take the camera preview through its SurfaceTexture
	 * (API level 11 and above).
	 * 
	 * @param camera
	 *            the camera
	 */
	@TargetApi(11)
	private void setUpCameraGingerbread(final Camera camera) {
		mRenderer.setUpSurfaceTexture(camera);
	}

	/**
	 * Changes the current filter
	 * 
	 * @param filter
	 *            the new filter
	 */
	@Override
	public void setFilter(final GPUImageFilter filter) {
		// The base class and the recording renderer each hold a filter, so both are updated.
		super.setFilter(filter);
		mRenderer.setFilter(filter);

	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
	}

	@Override
	public void setRotation(Rotation rotation) {
		super.setRotation(rotation);
	}

	@Override
	public void setRotation(Rotation rotation, boolean flipHorizontal,
			boolean flipVertical) {
		super.setRotation(rotation, flipHorizontal, flipVertical);
	}

	@Override
	public void deleteImage() {
		super.deleteImage();
		mRenderer.deleteImage();
	}

	@Override
	public void setImage(Uri uri) {
		super.setImage(uri);
	}

	@Override
	public void setImage(File file) {
		super.setImage(file);
	}

	@Override
	public Bitmap getBitmapWithFilterApplied() {
		return super.getBitmapWithFilterApplied();
	}

	@Override
	public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap) {
		return super.getBitmapWithFilterApplied(bitmap);
	}

	@Override
	public void saveToPictures(final String folderName,
			final String fileName, final OnPictureSavedListener listener) {
		super.saveToPictures(folderName, fileName, listener);
	}

	@Override
	public void saveToPictures(final Bitmap bitmap, final String folderName,
			final String fileName, final OnPictureSavedListener listener) {
		super.saveToPictures(bitmap, folderName, fileName, listener);
	}
}
