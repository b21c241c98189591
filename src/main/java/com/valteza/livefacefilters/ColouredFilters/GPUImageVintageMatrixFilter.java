package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Vintage colour grade: GPUImage's colour matrix filter with the matrix and intensity given.
 */
public class GPUImageVintageMatrixFilter extends GPUImageColorMatrixFilter {

    public GPUImageVintageMatrixFilter(float intensity, float[] colorMatrix) {
        // colorMatrix is 16 values, a 4×4 matrix on RGBA; intensity 0 keeps the original.
        super(intensity, colorMatrix);
    }
}
