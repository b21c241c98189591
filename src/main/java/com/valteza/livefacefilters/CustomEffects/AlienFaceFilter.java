/*
 * Runs two filters in order through a GPUImage group, each drawing the previous one's output: a
 * wide bulge centred a little above the middle of the frame, then a per-channel colour scale.
 */
package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Alien face: a swollen, oversized head with green skin.
 */
public class AlienFaceFilter extends GPUImageFilterGroup {

    public AlienFaceFilter() {
        addFilter(new GPUImageBulgeDistortionFilter(0.45f, 0.5f, new PointF(0.5f, 0.4f)));
        // A white pixel (1, 1, 1) comes out as (0.6, 1.0, 0.55).
        addFilter(new GPUImageRGBFilter(0.6f, 1.0f, 0.55f));
    }
}
