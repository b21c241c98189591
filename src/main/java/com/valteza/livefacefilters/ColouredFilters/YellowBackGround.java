package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Yellow wash: the whole picture tinted yellow.
 */
public class YellowBackGround extends GPUImageRGBFilter {

    public YellowBackGround() {
        // Blue scaled to 0.6; full red plus green reads as yellow.
        super(1.0f, 1.0f, 0.6f);
    }
}
