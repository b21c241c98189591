/*
 * Holds process-wide mutable state in public static fields that any class can read or overwrite,
 * an ffmpeg command string, and the integer codes for the face filters.
 */
package com.valteza.livefacefilters.Constants;

import android.graphics.Bitmap;
import android.net.Uri;

public class Constant {

    public static String CURRENT_VIDEO_PATH = "";

    public static String CURRENT_AUDIO_PATH = "";
    public static String FILTER = "filter";
    public static String CLICKED_IMAGE_PATH = "";

    public static String LICENSE_KEY = "YOUR_LICENSE_KEY";
    public static String MERCHANT_ID = "YOUR_MERCHANT_ID";

    public static Uri uri = null;
    /**
     * Both sizes stay 0 until code assigns them, so any ratio built from them must allow for zero.
     */
    public static int video_width = 0;
    public static int video_height = 0;
    public static Bitmap bitmap = null;
    public class FFMPEG
    {
        /**
         * The ffmpeg command overwrites its output (-y) and runs firequalizer with gains from -23
         * dB at 0 Hz up to +16 dB at 16000 Hz, cutting lows and lifting highs.
         */
        public static final String BASS = "ffmpeg -y -i original.mp3 -af \"firequalizer=gain_entry='entry(0,-23);entry(250,-11.5);entry(1000,0);entry(4000,8);entry(16000,16)'\" test1.mp3";
    }
    public class FilterCodes
    {
        /**
         * Codes run 0 to 22 without gaps and equal the index of the same filter in the drawable
         * and name arrays of Filters, so a new filter must take the same position in all three.
         */
        public static final int NORMAL = 0;
        public static final int ALIEN = 1;
        public static final int BLOCK_HEAD = 2;
        public static final int SWIRL = 3;
        public static final int PIG_NOSE = 4;
        public static final int LIGHT_BULB = 5;
        public static final int MIRROR = 6;
        public static final int SKETCH = 7;
        public static final int PENCIL_SKETCH = 8;
        public static final int DARK_SKETCH = 9;
        public static final int EMBOSS = 10;
        public static final int KWAHARA = 11;
        public static final int POSTERIZED = 12;
        public static final int TOON = 13;
        public static final int MONSTER = 14;
        public static final int CHIPMUNK = 15;
        public static final int DEVIL = 16;
        public static final int PUPPY = 17;
        public static final int X_RAY = 18;
        public static final int CREEPY = 19;
        public static final int DRACULA = 20;
        public static final int BLACK_AND_WHITE = 21;
        public static final int VINTAGE = 22;
    }
}
