/*
 * Runs MonsterFaceFilter first and then YellowBackGround on its output, because
 * GPUImageFilterGroup applies filters in the order they were added.
 */
package com.valteza.livefacefilters.CustomEffects;

import com.valteza.livefacefilters.ColouredFilters.YellowBackGround;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class MonsterColouredFilter extends GPUImageFilterGroup{

    public MonsterColouredFilter()
    {
        addFilter(new MonsterFaceFilter());
        addFilter(new YellowBackGround());
    }
}
