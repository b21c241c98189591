/*
 * Chains four filters in order: two small bulges at the eye positions, a monochrome tint, then a
 * vignette. Because the vignette comes after the tint, the darkened edges stay black.
 */
package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Creepy face: bulging eyes in sickly green-grey, fading to black at the edges.
 */
public class CreepyFaceFilter extends GPUImageFilterGroup {

    public CreepyFaceFilter() {
        addFilter(new GPUImageBulgeDistortionFilter(0.12f, 0.6f, new PointF(0.4f, 0.42f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.12f, 0.6f, new PointF(0.6f, 0.42f)));
        // Intensity 0.9 blends the tinted monochrome result with 10 percent of the incoming
        // colour.
        addFilter(new GPUImageMonochromeFilter(0.9f, new float[]{0.45f, 0.6f, 0.4f}));
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));
    }
}
