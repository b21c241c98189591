// Stand-in for com.github.hiteshsondhi88.libffmpeg.FFmpeg (FFmpegAndroid): hands each command on to
// the system's `ffmpeg` with the same arguments, one at a time on a background thread; output lines
// go to onProgress and every callback is posted to the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;
    private boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * This stub never throws FFmpegNotSupportedException and only checks that a system ffmpeg
     * answers -version. The library throws that exception on an unsupported device CPU and
     * otherwise installs its bundled binary.
     */
    public void loadBinary(final LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        boolean runs;
        try {
            runs = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start().waitFor() == 0;
        } catch (Exception e) {
            runs = false;
        }
        final boolean success = runs;
        new Handler(Looper.getMainLooper()).post(() -> {
            responseHandler.onStart();
            if (success) {
                responseHandler.onSuccess();
            } else {
                responseHandler.onFailure();
            }
            responseHandler.onFinish();
        });
    }

    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, only one command runs at a time");
        }
        running = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(responseHandler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                // An empty cmd still runs bare ffmpeg in this stub, whereas the library rejects an
                // empty command with IllegalArgumentException.
                command.addAll(Arrays.asList(cmd));
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                Reader reader = new InputStreamReader(process.getInputStream());
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        publish(handler, responseHandler, line.toString(), output);
                        line.setLength(0);
                    }
                }
                if (line.length() > 0) {
                    publish(handler, responseHandler, line.toString(), output);
                }
                exitCode = process.waitFor();
            } catch (Exception e) {
                output.append(e).append('\n');
                exitCode = -1;
            }
            synchronized (FFmpeg.this) {
                running = false;
            }
            final boolean success = exitCode == 0;
            final String result = output.toString();
            handler.post(() -> {
                if (success) {
                    responseHandler.onSuccess(result);
                } else {
                    responseHandler.onFailure(result);
                }
                responseHandler.onFinish();
            });
        }).start();
    }

    private static void publish(Handler handler, final ExecuteBinaryResponseHandler responseHandler, final String line, StringBuilder output) {
        output.append(line).append('\n');
        handler.post(() -> responseHandler.onProgress(line));
    }
}
