/*
 * For each pixel, takes the luminance, inverts it and scales it by a blue-weighted tint. The alpha
 * of the input is dropped and set to 1.0.
 */
package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * X-ray: inverted brightness in cold blue-white, like a radiograph.
 */
public class XrayFilter extends GPUImageFilter {

    /**
     * Black gives 1.0 before tinting, so its blue is 1.1 and clamps to 1.0 in the colour buffer.
     * Mid grey 0.5 gives (0.375, 0.45, 0.55).
     */
    public static final String XRAY_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float inverted = 1.0 - dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    gl_FragColor = vec4(inverted * vec3(0.75, 0.9, 1.1), 1.0);\n" +
            "}\n";

    public XrayFilter() {
        super(NO_FILTER_VERTEX_SHADER, XRAY_FRAGMENT_SHADER);
    }
}
