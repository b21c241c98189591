package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;

/**
 * Posterized: each colour channel reduced to six levels.
 */
public class PosterizedFilter extends GPUImagePosterizeFilter {

    public PosterizedFilter() {
        // Six levels per channel leaves 6 × 6 × 6 = 216 colours.
        super(6);
    }
}
