package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;

/**
 * Toon: cartoon look with black outlines and few colour levels.
 */
public class ToonFilter extends GPUImageToonFilter {

    public ToonFilter() {
        // Edge threshold 0.25 and 8 quantization levels per channel.
        super(0.25f, 8.0f);
    }
}
