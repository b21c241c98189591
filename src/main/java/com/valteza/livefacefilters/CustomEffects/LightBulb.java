package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Light bulb head: a swollen round forehead over a narrow, pinched chin.
 */
public class LightBulb extends GPUImageFilterGroup {

    public LightBulb() {
        addFilter(new GPUImageBulgeDistortionFilter(0.4f, 0.5f, new PointF(0.5f, 0.35f)));
        // Negative scale pinches, shrinking the chin under the swollen forehead.
        addFilter(new GPUImageBulgeDistortionFilter(0.25f, -0.5f, new PointF(0.5f, 0.72f)));
    }
}
