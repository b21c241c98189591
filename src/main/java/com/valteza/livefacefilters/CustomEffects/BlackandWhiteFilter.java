package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/**
 * Black and white: the image in shades of grey.
 */
public class BlackandWhiteFilter extends GPUImageGrayscaleFilter {
}
