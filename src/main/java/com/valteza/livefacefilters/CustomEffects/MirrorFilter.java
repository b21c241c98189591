/*
 * Samples the texture at a folded x coordinate, so both sides of the output show the left half,
 * with the right side reversed.
 */
package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Mirror: the left half of the image is reflected onto the right half.
 */
public class MirrorFilter extends GPUImageFilter {

    /**
     * An output x of 0.8 reads from 0.2, and an x of 0.3 reads from 0.3, so the sampled x never
     * exceeds 0.5.
     */
    public static final String MIRROR_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    uv.x = 0.5 - abs(uv.x - 0.5);\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    public MirrorFilter() {
        super(NO_FILTER_VERTEX_SHADER, MIRROR_FRAGMENT_SHADER);
    }
}
