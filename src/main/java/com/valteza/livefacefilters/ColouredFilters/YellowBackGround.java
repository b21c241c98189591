package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Yellow wash: the whole picture tinted yellow.
 */
public class YellowBackGround extends GPUImageFilter {

    public static final String YELLOW_BACKGROUND_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vec3(1.0, 0.9, 0.2), 0.35), color.a);\n" +
            "}\n";

    public YellowBackGround() {
        super(NO_FILTER_VERTEX_SHADER, YELLOW_BACKGROUND_FRAGMENT_SHADER);
    }
}
