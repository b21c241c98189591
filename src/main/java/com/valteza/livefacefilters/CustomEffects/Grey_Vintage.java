/*
 * Converts each pixel to a tinted greyscale using the standard 0.299, 0.587 and 0.114 luma
 * weights, and keeps the input alpha.
 */
package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Grey_Vintage extends GPUImageFilter {

    /**
     * The grey value is scaled by (0.8, 1.0, 1.2), so neutral tones lean blue: a luma of 0.5
     * becomes (0.4, 0.5, 0.6), and any blue above 1 clamps when written.
     */
    public static final String GRAY_VINTAGE_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "const highp vec3 W = vec3(-2.0012,0.3234,-2.232);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate.st);\n" +
            "  float luminance = dot(textureColor.rgb, W);\n" +
        "float greyscale = dot(textureColor.rgb,vec3(0.299,0.587,0.114));\n" +
        "float darkeffect = (textureColor.r+ textureColor.g+ textureColor.b) * 3.0;\n" +
        "\n" +
        "  gl_FragColor = vec4(greyscale * vec3(0.8,1.0,1.2),textureColor.a);\n" +
            "}";


    public Grey_Vintage() {
        super(NO_FILTER_VERTEX_SHADER, GRAY_VINTAGE_FRAGMENT_SHADER);
    }
}
