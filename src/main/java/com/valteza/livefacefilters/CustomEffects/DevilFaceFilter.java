/*
 * Stacks three bulge passes and then a colour scale. Two small positive bulges sit high in the
 * frame, and a negative, pinching one sits low down.
 */
package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Devil face: horn bumps on the forehead, a pointed chin and red skin.
 */
public class DevilFaceFilter extends GPUImageFilterGroup {

    public DevilFaceFilter() {
        addFilter(new GPUImageBulgeDistortionFilter(0.1f, 0.6f, new PointF(0.38f, 0.22f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.1f, 0.6f, new PointF(0.62f, 0.22f)));
        addFilter(new GPUImageBulgeDistortionFilter(0.22f, -0.5f, new PointF(0.5f, 0.75f)));
        // Red is boosted while green and blue are cut. A red of 0.9 becomes 1.08, which the colour
        // buffer clamps to 1.0.
        addFilter(new GPUImageRGBFilter(1.2f, 0.6f, 0.55f));
    }
}
