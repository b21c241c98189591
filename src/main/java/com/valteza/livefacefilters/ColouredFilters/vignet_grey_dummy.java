/*
 * Turns each pixel grey by averaging its red, green and blue and brightening the mean by 1.2,
 * using the stock pass-through vertex shader.
 */
package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class vignet_grey_dummy extends GPUImageFilter {

    /**
     * Output alpha is the input's blue channel, so (0.9, 0.6, 0.3) averages 0.6, becomes grey
     * 0.72, and gets alpha 0.3.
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
        "float greyscale = textureColor.r + textureColor.b + textureColor.g;\n" +
        "greyscale = greyscale/3.0;\n" +
        "greyscale = greyscale * 1.2;\n" +
        "\n" +
        "  gl_FragColor = vec4(vec3(greyscale),textureColor.b);\n" +
            "}";


    public vignet_grey_dummy() {
        super(NO_FILTER_VERTEX_SHADER, GRAY_VINTAGE_FRAGMENT_SHADER);
    }
}
