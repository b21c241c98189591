package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Green wash: the whole picture tinted green.
 */
public class GreenBackGround extends GPUImageRGBFilter {

    public GreenBackGround() {
        // Red and blue scaled to 0.7, green kept, so green dominates.
        super(0.7f, 1.0f, 0.7f);
    }
}
