/*
 * Applies two equal bulges in sequence, the second working on the first's output. They sit at x
 * 0.35 and 0.65, mirrored about the vertical centre line, both at height 0.6.
 */
package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Chipmunk face: both cheeks puffed out.
 */
public class ChipmunkFilter extends GPUImageFilterGroup {

    public ChipmunkFilter() {
        addFilter(new GPUImageBulgeDistortionFilter(0.2f, 0.5f, new PointF(0.35f, 0.6f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.2f, 0.5f, new PointF(0.65f, 0.6f)));
    }
}
