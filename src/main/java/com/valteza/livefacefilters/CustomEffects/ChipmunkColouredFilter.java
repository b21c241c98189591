/*
 * Runs ChipmunkFilter first and then GreenBackGround on its output, because GPUImageFilterGroup
 * applies filters in the order they were added.
 */
package com.valteza.livefacefilters.CustomEffects;

import com.valteza.livefacefilters.ColouredFilters.GreenBackGround;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class ChipmunkColouredFilter  extends GPUImageFilterGroup{

    public ChipmunkColouredFilter()
    {
        addFilter(new ChipmunkFilter());
        addFilter(new GreenBackGround());
    }

}
