package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;

public class EmbossFilter extends GPUImage3x3ConvolutionFilter {
    private float mIntensity;

    /**
     * Defaults to intensity 1.0.
     */
    public EmbossFilter()
    {
        this(1.0f);
    }

    public EmbossFilter(float intensity)
    {
        super();
        mIntensity = intensity;
    }

    /**
     * Reapplies the stored intensity once the program exists, so a value given to the constructor
     * takes effect.
     */
    @Override
    public void onInit() {
        super.onInit();
        setIntensity(mIntensity);
    }

    /**
     * Sets the intensity, the default value is `1.0`
     *
     * @param intensity The new value.
     */
    public void setIntensity(float intensity) {
        // The kernel entries always sum to 1 (-2-1-1+1+1+1+2), so flat areas keep their brightness
        // at any intensity. At intensity 0 the kernel is the identity.
        mIntensity = intensity;

        setConvolutionKernel(new float[]{
                -2.0f * intensity, -intensity, 0.0f,
                -intensity, 1.0f, intensity,
                0.0f, intensity, 2.0f * intensity,
        });
    }

    /**
     * Get the intensity
     *
     * @return The current intensity
     */
    public float getIntensity() {
        return mIntensity;
    }
}
