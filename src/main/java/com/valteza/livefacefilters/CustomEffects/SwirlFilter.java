package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;

/**
 * Swirl: the middle of the image is twisted round its centre.
 */
public class SwirlFilter extends GPUImageSwirlFilter {

    public SwirlFilter() {
        // Radius 0.5 around the centre, turned by angle 1.2.
        super(0.5f, 1.2f, new PointF(0.5f, 0.5f));
    }
}
