/*
 * Shows a live camera preview through a GPU filter, records filtered video alongside a WAV audio
 * capture, and captures still photos that are shared afterwards. onCreateView builds the movie
 * writer, attaches the GL surface to it and creates the camera loader. The camera is opened in
 * onResume and released in onPause, and each opening hands it to the writer. State is shared
 * through static fields of other classes: GpuFilter.gpuImageFilter holds the active filter,
 * Fragment_Page_one.mCurrentCameraId the chosen camera, and Constant the current video, audio and
 * image locations. onDestroy cancels a pending capture and deletes the files of a take still in
 * progress.
 */
package com.valteza.livefacefilters.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valteza.livefacefilters.Activity.FullScreenActivity;
import com.valteza.livefacefilters.Activity.PreviewActivity;
import com.valteza.livefacefilters.Activity.ShareActivity;
import com.valteza.livefacefilters.Audio.WavAudioRecorder;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Constants.Sound;
import com.valteza.livefacefilters.File.FileHandler;
import com.valteza.livefacefilters.GPUMovieWriter.GPUImageMovieWriter;
import com.valteza.livefacefilters.R;
import com.valteza.livefacefilters.utils.CameraHelper;
import com.valteza.livefacefilters.utils.GpuFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageMovieFragment extends Fragment
{
    /**
     * Media type codes passed to FullScreenActivity.GetFile and sent as the "media_type" extra to
     * the share screen.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    Context context;

    LinearLayout linearLayout;

    View view;
    GPUImageMovieWriter gpuImageMovieWriter;
    GLSurfaceView glSurfaceView;
    private CameraLoader mCamera;
    private CameraHelper mCameraHelper;
    int count = 0;

    WavAudioRecorder mRecorder;
    public static String VOICE_TYPE = Sound.NORMAL;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_gpu_movie, container, false);


        // Order matters: init finds glSurfaceView and initGpu creates the writer, and
        // AttachSufaceToGpu needs both. The camera is only created here and is opened later in
        // onResume.
        init(view);

        initGpu();

        AttachSufaceToGpu();

        initCamera();

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // mCamera was created in onCreateView, which runs before onResume. Each resume reopens the
        // camera whose id is in Fragment_Page_one.mCurrentCameraId.
        mCamera.onResume();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Releasing the camera here lets other apps use it while this screen is paused.
        mCamera.onPause();
    }

    private void init(View view)
    {

        glSurfaceView = view.findViewById(R.id.surfaceView);
        linearLayout = view.findViewById(R.id.linearlayout);

        glSurfaceView.setZOrderOnTop(false);
        // A media overlay surface sits above other surfaces but behind the window, so the layout's
        // normal views stay drawn over the preview.
        glSurfaceView.setZOrderMediaOverlay(true);

    }


    private void initGpu()
    {
        // The cast means this fragment only works inside FullScreenActivity. Each new view gets a
        // new video file, and its path is kept so onDestroy can delete an unfinished take.
        File file = ((FullScreenActivity) getActivity()).GetFile(MEDIA_TYPE_VIDEO);
        gpuImageMovieWriter = new GPUImageMovieWriter(getActivity(), file, GpuFilter.gpuImageFilter);

        Constant.CURRENT_VIDEO_PATH = file.getAbsolutePath();

    }

    private void AttachSufaceToGpu()
    {
        gpuImageMovieWriter.setGLSurfaceView(glSurfaceView);
    }

    private void initCamera()
    {

        mCameraHelper = new CameraHelper(getActivity());
        mCamera = new CameraLoader();
    }

    public void SwitchCamera()
    {

        if (mCamera != null)
        {
            mCamera.switchCamera();
        }
    }


    public void SetFilter(GPUImageFilter filter)
    {
        // The filter is also stored in the shared static, so a writer built later in initGpu and
        // the reset after a photo both pick it up.
        gpuImageMovieWriter.deleteImage();
        GpuFilter.gpuImageFilter = filter;
        gpuImageMovieWriter.setFilter(filter);
    }

    public void StartRecording()
    {


        // RECORDING_OFF means recording has just stopped. Any other value means it has just
        // started and audio capture must begin alongside the video.
        int recording_status = gpuImageMovieWriter.toggleRecording();
        if (recording_status == GPUImageMovieWriter.RECORDING_OFF)
        {
            ((FullScreenActivity) getActivity()).SetUiVisible(true);
            if (mRecorder != null)
            {
                // The recorder is stopped and reset but kept, and recorder_reset records that this
                // happened.
                mRecorder.stop();
                mRecorder.reset();

                recorder_reset = true;

            }
            getActivity().startActivity(new Intent(getActivity(), PreviewActivity.class));
        } else
        {

            ((FullScreenActivity) getActivity()).SetUiVisible(false);
            // The audio path goes into Constant so onDestroy can delete it if the take is
            // abandoned.
            Constant.CURRENT_AUDIO_PATH = FileHandler.GetFileHandler().GetWavAudioFilePathh();
            mRecorder = WavAudioRecorder.getInstanse();
            mRecorder.setOutputFile(Constant.CURRENT_AUDIO_PATH);
            // Audio starts only when the recorder is INITIALIZING. In ERROR it is released and a
            // fresh instance fetched but not started, so that take has no audio. Any other state
            // leaves it as it is.
            if (WavAudioRecorder.State.INITIALIZING == mRecorder.getState())
            {
                mRecorder.prepare();
                mRecorder.start();
            } else if (WavAudioRecorder.State.ERROR == mRecorder.getState())
            {
                mRecorder.release();
                mRecorder = WavAudioRecorder.getInstanse();
            }


        }


    }

    public void Click()
    {

        ((FullScreenActivity) getActivity()).ChangeClickState(false);
        takePicture();
    }


    boolean recorder_reset = false;

    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment.
     */
    Handler handler = new Handler();

    public Runnable clickpicture = new Runnable()
    {
        @Override
        public void run()
        {
            Click();
        }
    };

    public void StartShare()
    {


        // Waits 1200 ms before capturing, then runs Click on this thread's looper, unless the
        // fragment is destroyed first.
        handler.postDelayed(clickpicture, 1200);


    }

    public void takePicture()
    {
        // The camera is null after onPause, or when getCameraInstance failed to open it.
        if (mCamera == null || mCamera.mCameraInstance == null)
        {
            return;
        }
        // getting camera parameters
        Camera.Parameters params = mCamera.mCameraInstance.getParameters();

        Camera.Size size = getPreferredPictureSize(mCamera.mCameraInstance);


        // rotate image to adapt screen orientation
        params.setRotation(90);

        // When the current id equals CAMERA_FACING_FRONT, the size matching
        // FullScreenActivity.resolution is used; otherwise the size is fixed at 640x480.
        if (Fragment_Page_one.mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {

            params.setPictureSize(size.width, size.height);
        } else
        {
            params.setPictureSize(640, 480);

        }

        mCamera.mCameraInstance.setParameters(params);


        // Only the JPEG callback is given, so there is no shutter or raw callback.
        mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback()
        {

            @Override
            public void onPictureTaken(byte[] data, Camera camera)
            {

                // The raw JPEG goes to a temporary file first; it is decoded below and deleted
                // once the PNG has been saved.
                File pictureFile = ((FullScreenActivity) getActivity()).GetFile(MEDIA_TYPE_IMAGE);

                if (pictureFile == null)
                {
                    Log.d("ASDF", "Error creating media file, check storage permissions");
                    return;
                }

                try
                {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    try
                    {
                        fos.write(data);
                    } finally
                    {
                        fos.close();
                    }
                } catch (FileNotFoundException e)
                {
                    Log.d("ASDF", "File not found: " + e.getMessage());
                    return;
                } catch (IOException e)
                {
                    Log.d("ASDF", "Error accessing file: " + e.getMessage());
                    return;
                }


                // Back cameras and older SDKs keep the identity matrix.
                Matrix matrix = new Matrix();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                {
                    if (Fragment_Page_one.mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    {
                        // The last entry is the perspective scale, so -1 negates both coordinates
                        // after division. With the 90° pre-rotation, a point (x, y) maps to (-y,
                        // x) and then to (y, -x).
                        float[] mirrorY = {1, 0, 0, 0, 1, 0, 0, 0, -1};
                        Matrix matrixMirrorY = new Matrix();
                        matrixMirrorY.setValues(mirrorY);


                        matrix.postConcat(matrixMirrorY);
                        matrix.preRotate(90.0f);

                    }
                }

                Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                // The filter flag set to true smooths the pixels while the matrix is applied.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


                final GLSurfaceView view = getActivity().findViewById(R.id.surfaceView);
                // Stops continuous redraws while the photo is saved; the listener below turns them
                // back on.
                view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                // A millisecond timestamp, for example 1500000000000.png, keeps names unique
                // unless two saves land in the same millisecond.
                String filename = System.currentTimeMillis() + ".png";
                gpuImageMovieWriter.saveToPictures(rotatedBitmap, FullScreenActivity.APP_FOLDER, filename, new GPUImage.OnPictureSavedListener()
                {

                    @Override
                    public void onPictureSaved(Uri uri)
                    {
                        // The temporary JPEG is no longer needed once the PNG exists.
                        pictureFile.delete();

                        Intent in = new Intent(getActivity(), ShareActivity.class);
                        // The URI goes both into the shared Constant and into the intent extras.
                        Constant.uri = uri;
                        in.putExtra("media_path", uri.toString());
                        in.putExtra("media_type", MEDIA_TYPE_IMAGE);
                        getActivity().startActivity(in);
                        // The Camera API stops the preview after takePicture, so it has to be
                        // restarted here. Continuous rendering restores live redraws.
                        camera.startPreview();
                        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        // Reapplies the active filter to the writer after the capture.
                        SetFilter(GpuFilter.gpuImageFilter);

                    }
                });


            }

        });

    }


    /**
     * Returns the first supported picture size whose pixel count equals
     * FullScreenActivity.resolution. For example, 2073600 matches 1920x1080, and also 1080x1920 if
     * that comes first. With no match it returns the first listed size.
     */
    public Camera.Size getPreferredPictureSize(Camera mCameraInstance)
    {
        Camera.Parameters parameters = mCameraInstance.getParameters();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

        Camera.Size res = sizes.get(0);

        for (Camera.Size s : sizes)
        {
            Log.e("picture", s.width + ":" + s.height);

            if (s.width * s.height == FullScreenActivity.resolution)
            {
                res = s;
                break;
            }
        }


        return res;


    }

    /**
     * Owns the single Camera instance, and every open is paired with releaseCamera.
     */
    private class CameraLoader
    {
        private Camera mCameraInstance;

        public void onResume()
        {
            setUpCamera(Fragment_Page_one.mCurrentCameraId);

        }

        public void onPause()
        {
            releaseCamera();

        }


        public void switchCamera()
        {
            // The camera must be released before another is opened.
            releaseCamera();


            // Cycles through the cameras: with two of them, id 0 becomes 1 and 1 becomes 0.
            Fragment_Page_one.mCurrentCameraId = (Fragment_Page_one.mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(Fragment_Page_one.mCurrentCameraId);
        }

        private void setUpCamera(final int id)
        {
            // getCameraInstance returns null when opening fails, and SetupParameters skips a null
            // camera.
            mCameraInstance = getCameraInstance(id);
            SetupParameters(mCameraInstance);
            int orientation = mCameraHelper.getCameraDisplayOrientation(getActivity(), Fragment_Page_one.mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(Fragment_Page_one.mCurrentCameraId, cameraInfo);
            // The front camera's frames are mirrored horizontally by the writer.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            gpuImageMovieWriter.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
            ((FullScreenActivity) getActivity()).ChangeClickState(true);
        }

        private void SetupParameters(Camera mCameraInstance)
        {
            if (mCameraInstance != null && mCameraInstance.getParameters() != null)
            {

                Log.e("parameters", mCameraInstance.getParameters().getJpegThumbnailSize() + "");

                Camera.Parameters parameters = mCameraInstance.getParameters();
                int width = parameters.getPreviewSize().width;
                int height = parameters.getPreviewSize().height;


                // Uses the camera's current preview size as the target, so a supported size with
                // nearly the same ratio and the closest height is chosen.
                Camera.Size size = getOptimalPreviewSize(width, height);

                Log.e("aspect", (((float) size.width) / size.height) + "");


                Log.e("size_", size.width + ":" + size.height);
                Log.e("size_h", "" + FullScreenActivity.PHOTO_HEIGHT_THRESHOLD);

                parameters.setPreviewSize(size.width, size.height);
                mCameraInstance.setParameters(parameters);
            }
        }

        // Closest height among sizes matching the aspect ratio, otherwise closest height overall
        private Camera.Size getOptimalPreviewSize(int w, int h)
        {

            // Sizes are kept when their ratio is within 0.1 of the target. For a 1280x720 target
            // (1.778), 1920x1080 (1.778) is kept and 640x480 (1.333, off by 0.444) is skipped.
            double ASPECT_TOLERANCE = 0.1;
            double targetRatio = (double) w / h;
            List<Camera.Size> sizes = mCameraInstance.getParameters().getSupportedPreviewSizes();


            if (sizes == null)
            {
                return null;
            }

            Camera.Size optimalsize = null;

            double minDiff = Double.MAX_VALUE;


            int targetHeight = h;


            for (Camera.Size size : sizes)
            {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                {

                    continue;
                }


                // The strict comparison keeps the earlier listed size when two heights are equally
                // close.
                if (Math.abs(size.height - targetHeight) < minDiff)
                {
                    optimalsize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }

            // With no size close in ratio, the closest height overall is chosen, whatever its
            // ratio.
            if (optimalsize == null)
            {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes)
                {
                    if (Math.abs(size.height - targetHeight) < minDiff)
                    {
                        optimalsize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }


            return optimalsize;


        }


        private Camera getCameraInstance(int id)
        {
            Camera c = null;

            try
            {

                // Failures to open, such as a camera in use or no permission, are logged and give
                // a null camera.
                c = mCameraHelper.openCamera(id);// 0 for back,1 for front
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return c;
        }

        private void releaseCamera()
        {
            if (mCameraInstance != null)
            {
                // The preview callback is cleared before release so no frames are delivered to a
                // released camera.
                mCameraInstance.setPreviewCallback(null);
                mCameraInstance.release();
                gpuImageMovieWriter.deleteImage();
                // Setting the field to null makes a second release, such as onPause after
                // switchCamera, do nothing.
                mCameraInstance = null;
            }
        }

    }


    public void releaseData()
    {
        if (mRecorder != null)
        {
            if (!recorder_reset)
            {
            }
        }


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancels a capture scheduled by StartShare so Click never runs on a destroyed fragment.
        handler.removeCallbacks(clickpicture);
        releaseData();
        // RECORDING_ON means a take is still recording when the fragment is destroyed. The writer
        // is stopped, and the unfinished audio and video files are deleted.
        if (gpuImageMovieWriter.getRecordingState() == GPUImageMovieWriter.RECORDING_ON)
        {
            gpuImageMovieWriter.toggleRecording();
            gpuImageMovieWriter.deleteImage();
            FileHandler.GetFileHandler().DeleteFile(Constant.CURRENT_AUDIO_PATH);

            FileHandler.GetFileHandler().DeleteFile(Constant.CURRENT_VIDEO_PATH);

            mRecorder.stop();
            mRecorder.reset();

            mRecorder.release();

        }

        // Drops the writer reference along with the fragment.
        gpuImageMovieWriter = null;
    }


}
