package com.valteza.livefacefilters.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The filter in use, shared between FullScreenActivity.SetFilter and GPUImageMovieFragment.
 */
public class GpuFilter {
    /**
     * Static, so it outlives any one screen; null until first assigned.
     */
    public static GPUImageFilter gpuImageFilter;
}
