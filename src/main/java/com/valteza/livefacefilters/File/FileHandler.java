package com.valteza.livefacefilters.File;

import android.os.Environment;

import com.valteza.livefacefilters.Activity.FullScreenActivity;

import java.io.File;

/**
 * Paths for the app's audio, video and image files in its FaceFilters folder. Each call gives a
 * new timestamped name, so one file can be processed into another.
 */
public class FileHandler {
    private static FileHandler fileHandler;
    private long last_time = 0;

    public static FileHandler GetFileHandler() {
        if (fileHandler == null) {
            fileHandler = new FileHandler();
        }
        return fileHandler;
    }

    public String GetWavAudioFilePathh() {
        return GetFilePath("AUD_", ".wav");
    }

    public String GetVideoFilePath() {
        return GetFilePath("VID_", ".mp4");
    }

    public String GetImageFile() {
        return GetFilePath("IMG_", ".png");
    }

    public void DeleteFile(String path) {
        new File(path).delete();
    }

    // Two calls in the same millisecond still get different names.
    private synchronized String GetFilePath(String prefix, String extension) {
        File folder = new File(Environment.getExternalStorageDirectory(), FullScreenActivity.APP_FOLDER);
        // Created on every call, so a folder deleted meanwhile comes back before the file is
        // written.
        folder.mkdirs();
        // A clock at or behind the last name still moves forward: last 1000, clock 1000 gives
        // 1001.
        last_time = Math.max(System.currentTimeMillis(), last_time + 1);
        return new File(folder, prefix + last_time + extension).getAbsolutePath();
    }
}
