/*
 * Runs DevilFaceFilter first and then GreenBackGround on its output, because GPUImageFilterGroup
 * applies filters in the order they were added.
 */
package com.valteza.livefacefilters.CustomEffects;

import com.valteza.livefacefilters.ColouredFilters.GreenBackGround;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class DevilColouredFilter extends GPUImageFilterGroup {

    public DevilColouredFilter()
    {
        addFilter(new DevilFaceFilter());
        addFilter(new GreenBackGround());
    }
}
