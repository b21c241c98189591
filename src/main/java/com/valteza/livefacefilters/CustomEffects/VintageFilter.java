/*
 * Builds GPUImageVintageMatrixFilter from a fixed 4 × 4 matrix, written as four rows of four, and
 * an intensity that is 1.0 in the no-argument constructor.
 */
package com.valteza.livefacefilters.CustomEffects;

import com.valteza.livefacefilters.ColouredFilters.GPUImageVintageMatrixFilter;

public class VintageFilter extends GPUImageVintageMatrixFilter {


    public VintageFilter()
    {
        this(1.0f);
    }

    public VintageFilter(final float intensity)
    {
        super(intensity, new float[]{0.4588f, 0.7044f, 0.4368f, 0.01234f,
                0.2990f, 0.5870f, 0.1140f, 0.01234f,
                0.2392f, 0.4696f, 0.1912f, 0.1234f,
                0.0000f, 0.0000f, 0.0000f, 1f
        });
    }
}
