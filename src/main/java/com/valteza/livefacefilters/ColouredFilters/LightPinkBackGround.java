package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Light pink wash: the whole picture tinted a soft pink.
 */
public class LightPinkBackGround extends GPUImageFilter {

    public static final String LIGHT_PINK_BACKGROUND_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vec3(1.0, 0.75, 0.8), 0.35), color.a);\n" +
            "}\n";

    public LightPinkBackGround() {
        super(NO_FILTER_VERTEX_SHADER, LIGHT_PINK_BACKGROUND_FRAGMENT_SHADER);
    }
}
