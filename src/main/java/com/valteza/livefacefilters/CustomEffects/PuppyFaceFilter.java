/*
 * Applies three positive bulges one after another, each on the previous output. Two equal ones sit
 * at (0.4, 0.42) and (0.6, 0.42), and a smaller, weaker one sits at (0.5, 0.56).
 */
package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Puppy face: big round puppy eyes and a small snout.
 */
public class PuppyFaceFilter extends GPUImageFilterGroup {

    public PuppyFaceFilter() {
        addFilter(new GPUImageBulgeDistortionFilter(0.13f, 0.45f, new PointF(0.4f, 0.42f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.13f, 0.45f, new PointF(0.6f, 0.42f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.1f, 0.4f, new PointF(0.5f, 0.56f)));
    }
}
