/*
 * Runs PuppyFaceFilter first and then LightPinkBackGround on its output, because
 * GPUImageFilterGroup applies filters in the order they were added.
 */
package com.valteza.livefacefilters.CustomEffects;

import com.valteza.livefacefilters.ColouredFilters.LightPinkBackGround;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class PuppyColouredFilter  extends GPUImageFilterGroup {

    public PuppyColouredFilter()
    {
        addFilter(new PuppyFaceFilter());
        addFilter(new LightPinkBackGround());
    }

}
