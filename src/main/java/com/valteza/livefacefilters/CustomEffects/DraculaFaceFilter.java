/*
 * For each pixel, turns the colour into a pale bluish grey based on its luminance. It then blends
 * toward a fixed dark red according to how far red exceeds both green and blue.
 */
package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Dracula face: pale, cold, deathly skin with only the reds left, blood red.
 */
public class DraculaFaceFilter extends GPUImageFilter {

    /**
     * For example, (0.6, 0.3, 0.2) has luminance about 0.378 and a red excess of 0.3, giving
     * redness 0.9, so the output is mostly (0.75, 0, 0.05). A grey pixel gets redness 0 and stays
     * pale.
     */
    public static final String DRACULA_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 pale = vec3(luminance * 0.8 + 0.2) * vec3(0.92, 0.95, 1.05);\n" +
            "    float redness = clamp((color.r - max(color.g, color.b)) * 3.0, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(pale, vec3(0.75, 0.0, 0.05), redness), color.a);\n" +
            "}\n";

    public DraculaFaceFilter() {
        super(NO_FILTER_VERTEX_SHADER, DRACULA_FRAGMENT_SHADER);
    }
}
