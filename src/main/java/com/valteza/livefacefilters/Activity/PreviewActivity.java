/*
 * Muxes the just-recorded video and audio, whose paths sit in Constant, into one output file with
 * FFmpeg, then plays it for preview with close, play/pause and share controls. onCreate picks the
 * route: with the NORMAL voice the mux starts at once; otherwise a ProcessTask pitch-shifts the
 * audio with SoundTouch on a worker thread into a WAV file, then posts the same mux to the UI
 * thread. While FFmpeg runs, its progress lines are parsed for elapsed time and mapped to a
 * percent of the duration GetVideoDuration read. On success the overlay hides, the player loads
 * the output and both source files are deleted. onDestroy deletes the output unless ShareActivity
 * marked it saved.
 */
package com.valteza.livefacefilters.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Constants.Sound;
import com.valteza.livefacefilters.File.FileHandler;
import com.valteza.livefacefilters.Fragments.GPUImageMovieFragment;
import com.valteza.livefacefilters.R;

import java.io.File;

import net.pellenix.soundtouch.SoundTouch;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, OnPreparedListener, OnCompletionListener {

    ImageView iv_close, iv_share, iv_play_pause;
    /**
     * Set true when share is tapped on a loaded video; being static, it keeps its value across
     * instances of this activity.
     */
    public static boolean is_share_clicked = false;
    Context context;
    FFmpeg ffmpeg;
    RelativeLayout progress_dialog;
    NumberProgressBar numberProgressBar;
    /**
     * DestFile is the mux output, reused by playback, sharing and onDestroy; InputWavFile is where
     * SoundTouch writes the pitch-shifted audio.
     */
    File DestFile, InputWavFile;
    VideoView videoView;
    /**
     * True once the player has prepared the output; it gates sharing and the reload in onResume.
     */
    boolean is_loaded = false;
    /**
     * Set in onPause and cleared in onResume after the player is reloaded.
     */
    public static boolean player_paused = false;
    /**
     * next_percent is the next percent threshold (starting at 1) and shown_percent is the last
     * percent shown on the bar.
     */
    double videoDuration = 0, next_percent = 1;
    int shown_percent = 1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ffmpeg = FFmpeg.getInstance(context);
        super.onCreate(savedInstanceState);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestFeature to run before setContentView, otherwise it throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = this;

        setContentView(R.layout.activity_preview);

        init();

        SetListener();

        // The overlay stays visible until onPrepared, a successful mux, or the OK button of a
        // failure alert hides it.
        SetProgress(true);

        // Reset here so onDestroy deletes this new output unless ShareActivity sets the flag
        // again.
        ShareActivity.IS_SAVED = false;

        // Chosen before branching, so both mux commands and onDestroy refer to the same output
        // path.
        DestFile = new File(FileHandler.GetFileHandler().GetVideoFilePath());

        // The NORMAL voice means no pitch change, so the recorded audio is muxed as it is. Any
        // other value goes through SoundTouch first, and the same mux runs after that.
        if (GPUImageMovieFragment.VOICE_TYPE.equalsIgnoreCase(Sound.NORMAL)) {
            // checkVal must be set before FFmpeg starts reporting progress, since onProgress
            // divides by it.
            GetVideoDuration();
            Log.e("Video_File", Constant.CURRENT_VIDEO_PATH);
            Log.e("Audio_File", Constant.CURRENT_AUDIO_PATH);
            // Copies the video stream as it is, encodes the audio with LAME MP3 and overwrites
            // DestFile if it exists (-y).
            String[] command_with_wav = {"-y", "-i", Constant.CURRENT_VIDEO_PATH, "-i", Constant.CURRENT_AUDIO_PATH, "-codec:v", "copy", "-codec:a", "libmp3lame", "-c:v", "copy", "-preset", "ultrafast", "-b:v", "500k", "-r", "15", "-crf", "28", DestFile.getAbsolutePath()};
            execFFmpegBinary(command_with_wav);
        } else {

            GetVideoDuration();

            InputWavFile = new File(FileHandler.GetFileHandler().GetWavAudioFilePathh());

            // Tempo "100" becomes 1.0 in process, so speed is unchanged; VOICE_TYPE is parsed as a
            // semitone count, so it must be numeric text.
            process(Constant.CURRENT_AUDIO_PATH, InputWavFile.getAbsolutePath(), "100", GPUImageMovieFragment.VOICE_TYPE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareActivity.already_loaded = false;
        // The saved flag is consumed here, so the next preview starts with it false and the output
        // is kept only once.
        if (ShareActivity.IS_SAVED) {
            ShareActivity.IS_SAVED = false;
        } else {
            if (DestFile != null) {
                FileHandler.GetFileHandler().DeleteFile(DestFile.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ((videoView != null) && (iv_play_pause != null)) {
            // Marking the pause lets onResume know it has to reload the player; the icon is
            // switched back to play.
            videoView.pause();
            player_paused = true;
            iv_play_pause.setImageResource(R.drawable.play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player_paused && is_loaded) {
            // Resetting and setting the path again reloads the file after a pause, once the mux
            // has written it. onPrepared then rewinds it to the start.
            videoView.reset();
            InitVideoView();
            player_paused = false;
        }
    }

    private void init() {
        iv_close = findViewById(R.id.iv_close);
        progress_dialog = findViewById(R.id.progress_dialog);
        numberProgressBar = findViewById(R.id.number_progress_bar);
        videoView = findViewById(R.id.videoview);
        iv_play_pause = findViewById(R.id.iv_play_pause);
        iv_share = findViewById(R.id.iv_share);
        iv_play_pause.setEnabled(false);
    }

    private void SetListener() {
        iv_close.setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    private void SetProgress(boolean show) {
        if (show) {
            progress_dialog.setVisibility(View.VISIBLE);
        } else {
            progress_dialog.setVisibility(View.GONE);
        }
    }

    /**
     * The tempo string is a percent: 0.01 × value gives SoundTouch's ratio, e.g. "100" → 1.0 and
     * "50" → 0.5. If either string fails to parse, the exception is printed and no task starts.
     */
    protected void process(String inFileName, String OutFileName, String tempo, String pitch) {
        try {
            ProcessTask task = new ProcessTask();
            ProcessTask.Parameters params = task.new Parameters();
            params.inFileName = inFileName;
            params.outFileName = OutFileName;
            params.tempo = 0.01f * Float.parseFloat(tempo);
            params.pitch = Float.parseFloat(pitch);
            // doInBackground then runs the SoundTouch work off the UI thread.
            task.execute(params);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onPrepared() {
        // Runs each time InitVideoView loads the output: it hides the overlay, rewinds to the
        // start and enables the play button.
        SetProgress(false);
        videoView.seekTo(0);
        is_loaded = true;
        iv_play_pause.setEnabled(true);
    }

    @Override
    public void onCompletion() {
        iv_play_pause.setImageResource(R.drawable.play);
        // Resetting and reloading readies the file again, so the next tap on play starts from the
        // beginning.
        videoView.reset();
        InitVideoView();
    }

    /**
     * Parameters is an inner class, so an instance needs an enclosing task, created with task.new
     * Parameters().
     */
    public class ProcessTask extends AsyncTask<ProcessTask.Parameters, Integer, Long> {
        public final class Parameters {
            String inFileName;
            String outFileName;
            float tempo;
            float pitch;
        }


        /**
         * Returns -1 if SoundTouch reports an error, which onPostExecute turns into an alert. On
         * success it deletes the original audio and switches CURRENT_AUDIO_PATH to the WAV, so the
         * mux and its cleanup both use the new file.
         */
        public final long doSoundTouchProcessing(ProcessTask.Parameters params) {
            SoundTouch st = new SoundTouch();
            st.setTempo(params.tempo);
            st.setPitchSemiTones(params.pitch);

            Log.i("SoundTouch", "process file " + params.inFileName);
            long startTime = System.currentTimeMillis();

            int res = st.processFile(params.inFileName, params.outFileName);
            long endTime = System.currentTimeMillis();
            // Elapsed milliseconds times 0.001 gives seconds; used only in the log line.
            float duration = (endTime - startTime) * 0.001f;
            Log.i("SoundTouch", "process file done, duration = " + duration);

            if (res != 0) {
                Log.e("SoundTouch", SoundTouch.getErrorString());
                return -1L;
            }

            Constant.CURRENT_AUDIO_PATH = params.outFileName;
            FileHandler.GetFileHandler().DeleteFile(params.inFileName);

            final String[] command_with_wav = {"-y", "-i", Constant.CURRENT_VIDEO_PATH, "-i", Constant.CURRENT_AUDIO_PATH,
                    "-codec:v", "copy", "-codec:a", "libmp3lame", "-c:v", "copy", "-preset", "ultrafast",
                    "-b:v", "500k", "-r", "15", "-crf", "28", DestFile.getAbsolutePath()};

            // Started from the main thread, where its failure alert can be shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    execFFmpegBinary(command_with_wav);
                }
            });

            // Returns 0 once the mux is posted, before it finishes; a mux failure raises its own
            // alert.
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            // onPostExecute runs on the UI thread, so the alert can be shown directly.
            if (result == -1L) {
                ShowAlert("unable to process video");
            }
        }


        @Override
        protected Long doInBackground(ProcessTask.Parameters... aparams) {
            ProcessTask.Parameters params = aparams[0];
            return doSoundTouchProcessing(params);
        }
    }

    /**
     * Converts the WAV to M4A, deletes the WAV and muxes with both streams copied (-c:v and -c:a
     * copy), so no audio is re-encoded. DestFile gets a fresh path from FileHandler before the
     * command is built.
     */
    public void ConvertAudio(final File inputWavFile) {
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                FileHandler.GetFileHandler().DeleteFile(inputWavFile.getAbsolutePath());

                DestFile = new File(FileHandler.GetFileHandler().GetVideoFilePath());

                Constant.CURRENT_AUDIO_PATH = convertedFile.getAbsolutePath();

                String[] command =
                        {
                                "-y",
                                "-i",
                                Constant.CURRENT_VIDEO_PATH,
                                "-i",
                                convertedFile.getAbsolutePath(),
                                "-c:v",
                                "copy",
                                "-preset",
                                "ultrafast",
                                "-crf",
                                "28",
                                "-c:a",
                                "copy",
                                DestFile.getAbsolutePath()
                        };

                execFFmpegBinary(command);
            }

            @Override
            public void onFailure(Exception error) {
            }
        };
        AndroidAudioConverter.with(this)
                .setFile(inputWavFile)
                .setFormat(AudioFormat.M4A)
                .setCallback(callback)
                .convert();
    }

    /**
     * Points the player at the output and registers this activity for prepared and completion
     * events; onPrepared follows when the file is ready.
     */
    private void InitVideoView() {
        videoView.setVideoPath(DestFile.getAbsolutePath());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each id is tested separately; a given view matches at most one branch.
        if (view.getId() == R.id.iv_close) {
            finish();
        }

        if (view.getId() == R.id.iv_play_pause) {
            if (videoView.isPlaying()) {
                videoView.pause();
                iv_play_pause.setImageResource(R.drawable.play);
            } else {
                videoView.start();
                iv_play_pause.setImageResource(R.drawable.pause);
            }
        }

        if (view.getId() == R.id.iv_share) {
            // Share is ignored until the output has loaded, so ShareActivity gets only a finished
            // file along with its media type.
            if (is_loaded) {
                is_share_clicked = true;
                videoView.pause();
                iv_play_pause.setImageResource(R.drawable.play);
                Intent share_intent = new Intent(PreviewActivity.this, ShareActivity.class);
                share_intent.putExtra("media_path", DestFile.getAbsolutePath());
                share_intent.putExtra("media_type", GPUImageMovieFragment.MEDIA_TYPE_VIDEO);
                startActivity(share_intent);
            }
        }
    }

    /**
     * Runs the command through the FFmpeg library and reports through the handler below. If a
     * command is already running, the library throws and an alert is shown instead.
     */
    private void execFFmpegBinary(final String[] command) {
        Log.e("AudioPlay", "" + command);
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.e("ContentValues", "Failure command : ffmpeg " + s);
                    ShowAlert("unable to process video");
                }

                @Override
                public void onSuccess(String s) {
                    // Both inputs are deleted only after the mux succeeds; in the pitch-shifted
                    // route CURRENT_AUDIO_PATH is the WAV.
                    SetProgress(false);
                    InitVideoView();
                    FileHandler.GetFileHandler().DeleteFile(Constant.CURRENT_VIDEO_PATH);
                    FileHandler.GetFileHandler().DeleteFile(Constant.CURRENT_AUDIO_PATH);
                }

                @Override
                public void onProgress(String s) {
                    Log.e("ContentValues", "Started command : ffmpeg " + s);
                    try {
                        // Progress lines contain text such as "time=00:00:05.30 bitrate=...", and
                        // both markers must be found for the line to be used.
                        int start = s.indexOf("time");
                        int end = s.indexOf("bitrate");

                        if ((start > 0) && (end > 0)) {
                            String time = s.substring(start, end);
                            // minutes and seconds part of "time=HH:MM:SS.xx"
                            String finalTime = time.trim().substring(8, 13).trim();

                            System.out.println("time from command  " + finalTime);

                            String[] timeSplit = finalTime.split("\\:");

                            // From "time=00:00:05.30" the substring (8, 13) is "00:05", giving 0 ×
                            // 60000 + 5 × 1000 = 5000 ms; the hours and the fraction of a second
                            // are dropped.
                            double checkTime = ((Integer.parseInt(timeSplit[0]) * 1000 * 60) + (Integer.parseInt(timeSplit[1]) * 1000));

                            System.out.println("time in double  " + checkTime);

                            System.out.println("video duration breakage in 100  " + checkVal);
                            double next_percent_time = checkVal * next_percent;

                            System.out.println("break time after multiplication  " + next_percent_time);

                            // The bar moves only once the time reaches the next whole percent
                            // (checkVal * next_percent). Setting next_percent to shown_percent + 1
                            // then raises that threshold, so repeated lines inside the same
                            // percent don't redraw it.
                            if (checkTime >= next_percent_time) {
                                // With a 20000 ms video, checkVal is 200: at 5000 ms the threshold
                                // 200 × 1 is passed, percent = 25, and next_percent becomes 26
                                // (5200 ms).
                                int percent = (int) (checkTime / checkVal);
                                shown_percent = percent;
                                next_percent = (shown_percent + 1);
                                numberProgressBar.setProgress(shown_percent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    Log.d("ContentValues", "Started command : ffmpeg " + command);
                }

                @Override
                public void onFinish() {
                    Log.d("ContentValues", "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            ShowAlert("unable to process video");
        }
    }

    /**
     * Milliseconds in one percent of the video, e.g. 20000 ms gives 200.
     */
    double checkVal = 0;

    /**
     * Reads the video length in milliseconds from the file's metadata and derives checkVal from
     * it. The retriever is released before parsing, and an exception from release is only printed.
     */
    public void GetVideoDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(Constant.CURRENT_VIDEO_PATH);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoDuration = Double.parseDouble(time);

        checkVal = videoDuration / 100;

    }

    /**
     * Pressing OK cancels the dialog and hides the progress overlay, which closes the overlay
     * after a failed step.
     */
    private void ShowAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        SetProgress(false);
                    }
                });
        builder.create().show();
    }
}
