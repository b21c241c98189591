package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;

/**
 * Dark sketch: light outlines on a black ground (Sobel edges).
 */
public class ImageDarkSketch extends GPUImageSobelEdgeDetection {
}
