package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

/**
 * Sketch: dark outlines on white, GPUImage's sketch filter.
 */
public class ImageSketchFilter extends GPUImageSketchFilter {
}
