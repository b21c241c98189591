package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;

/**
 * Pencil sketch: the shading is drawn as fine pencil cross-hatching on white.
 */
public class PencilSketch extends GPUImageCrosshatchFilter {

    public PencilSketch() {
        // Hatch spacing 0.015 and line width 0.002, both in texture units.
        super(0.015f, 0.002f);
    }
}
