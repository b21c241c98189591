package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;

/**
 * Kuwahara: flat, oil-painting-like patches of colour.
 */
public class KuwaharaFilter extends GPUImageKuwaharaFilter {

    public KuwaharaFilter() {
        // Radius 3; cost per pixel grows with the square of the radius.
        super(3);
    }
}
