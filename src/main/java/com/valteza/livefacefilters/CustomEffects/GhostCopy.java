/*
 * Gives a washed-out negative: each pixel is inverted against (1, 1, 0.8), pushed past that
 * negative with mix weight 1.5, and given alpha 1.
 */
package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GhostCopy extends GPUImageFilter
{
    /**
     * mix(irgb, neg, 1.5) equals irgb + 1.5 × (neg − irgb). For a grey of 0.2, neg is (0.8, 0.8,
     * 0.6), which gives (1.1, 1.1, 0.8), and the 1.1 values clamp to 1.
     */
    public static final String GHOST_COPY_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D u_Texture;\n" +
            "float i = 0.0;\n" +
            "float j = 0.0;\n" +
            "\n" +
            "void main()\n" +
           "{\n" +
            "vec2 center = vec2(0.5,0.5);\n" +
            "float T = 1.5;\n" +
            "vec2 st = textureCoordinate.st;\n" +
        "vec3 irgb = texture2D(inputImageTexture, st).rgb;\n" +
            "vec3 neg = vec3(1.,1.,0.8) - irgb;\n" +
                "vec3 neg1 = neg + 0.2;\n" +
                "vec3 neg2 = neg - 0.3;\n" +
        "gl_FragColor = vec4(mix(irgb,neg, T), 1.0);\n" +
            "}\n" ;

    public GhostCopy() {
        super(NO_FILTER_VERTEX_SHADER, GHOST_COPY_FRAGMENT_SHADER);
    }

}
