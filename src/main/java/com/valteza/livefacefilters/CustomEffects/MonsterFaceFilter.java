/*
 * Runs three bulges in order. The first two have a negative scale and pinch the areas at (0.4,
 * 0.42) and (0.6, 0.42); the third is a larger positive bulge lower down at (0.5, 0.68).
 */
package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Monster face: tiny pinched eyes over a huge swollen mouth and jaw.
 */
public class MonsterFaceFilter extends GPUImageFilterGroup {

    public MonsterFaceFilter() {
        addFilter(new GPUImageBulgeDistortionFilter(0.1f, -0.5f, new PointF(0.4f, 0.42f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.1f, -0.5f, new PointF(0.6f, 0.42f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.3f, 0.6f, new PointF(0.5f, 0.68f)));
    }
}
