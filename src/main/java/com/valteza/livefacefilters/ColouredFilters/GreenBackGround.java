package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Green wash: the whole picture tinted green.
 */
public class GreenBackGround extends GPUImageFilter {

    public static final String GREEN_BACKGROUND_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vec3(0.2, 0.85, 0.3), 0.35), color.a);\n" +
            "}\n";

    public GreenBackGround() {
        super(NO_FILTER_VERTEX_SHADER, GREEN_BACKGROUND_FRAGMENT_SHADER);
    }
}
