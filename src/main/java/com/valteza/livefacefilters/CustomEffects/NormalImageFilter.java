package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The camera image as it is: GPUImage's pass-through filter.
 */
public class NormalImageFilter extends GPUImageFilter {
}
