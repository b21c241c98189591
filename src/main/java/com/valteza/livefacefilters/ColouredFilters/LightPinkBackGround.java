package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Light pink wash: the whole picture tinted a soft pink.
 */
public class LightPinkBackGround extends GPUImageRGBFilter {

    public LightPinkBackGround() {
        // Red kept; green scaled to 0.8 and blue to 0.85.
        super(1.0f, 0.8f, 0.85f);
    }
}
