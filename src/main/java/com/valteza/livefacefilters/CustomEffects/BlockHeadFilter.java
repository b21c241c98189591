/*
 * Inside a circle of radius 0.32 around (0.5, 0.42), each pixel takes the colour at the centre of
 * its grid cell. Outside that circle the image passes through unchanged.
 */
package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Block head: the head area in the middle of the frame is broken into square blocks.
 */
public class BlockHeadFilter extends GPUImageFilter {

    /**
     * Cells are 1/36 of the texture on each side: uv.x 0.51 gives floor(18.36) = 18, and (18 +
     * 0.5) / 36 ≈ 0.514, so every x in that cell reads the same texel.
     */
    public static final String BLOCK_HEAD_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    if (distance(uv, vec2(0.5, 0.42)) < 0.32) {\n" +
            "        uv = (floor(uv * 36.0) + 0.5) / 36.0;\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    public BlockHeadFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLOCK_HEAD_FRAGMENT_SHADER);
    }
}
