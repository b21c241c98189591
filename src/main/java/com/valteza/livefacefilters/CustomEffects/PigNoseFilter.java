package com.valteza.livefacefilters.CustomEffects;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;

/**
 * Pig nose: the nose is blown up into a big snout.
 */
public class PigNoseFilter extends GPUImageBulgeDistortionFilter {

    public PigNoseFilter() {
        // Radius 0.18 around the nose; positive scale 0.6 swells it.
        super(0.18f, 0.6f, new PointF(0.5f, 0.55f));
    }
}
