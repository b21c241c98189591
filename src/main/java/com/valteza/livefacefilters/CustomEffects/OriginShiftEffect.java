/*
 * Paints a warm glow that fades with distance from a point, its edge warped by angle into lobes.
 * The input texture is never sampled, so the result depends only on the output size, which
 * onOutputSizeChanged passes in once onInit has found the uniform.
 */
package com.valteza.livefacefilters.CustomEffects;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class OriginShiftEffect extends GPUImageFilter {

    private int mResolutionLocation;

    /**
     * Positions are gl_FragCoord doubled and compared with resolution / 1.1, so the glow centres
     * near 45% of width and height. Each point shifts 80 × resolution/1080 along sin and cos of 11
     * × its angle. Colour is (1, 0.74, 0.6) × rr / r, with rr = 0.3 × the shorter side: on 1080 ×
     * 1920, rr = 324, so r = 648 gives half brightness.
     */
    public static final String ORIGIN_SHIFT_FRAGMENT_SHADER = "precision mediump float;\n" +
            "uniform vec2 mouse;\n" +
            "uniform vec2 resolution;\n" +
            "const float step      = 80.00;\n" +
            "const float freq      = 12.0;\n" +
            "const float rote      = 0.09;\n" +
            "const float rrrr      = 0.15;\n" +
            "const float spread    = 1.0;\n" +
            "const float intensity = 0.5;\n" +
            "uniform float time;\n" +
            "void main()\n" +
            "{\n" +
                "vec2 center = resolution.xy / 1.1;\n" +
                "vec2 position = gl_FragCoord.xy/0.5;\n" +
                "vec2 fromCenter = normalize(position - center);\n" +
                "float angle = atan(fromCenter.y, fromCenter.x);\n" +
                "float rx = position.x + sin(angle * (freq - 1.0)) * step * (resolution.x /1080.0);\n" +
                "float ry = position.y + cos(angle * (freq - 1.0)) * step * (resolution.y /1080.0);\n" +
                "vec2  rv = vec2(rx, ry);\n" +
                "float r  = distance(rv, center);\n" +
                "float rr = rrrr * min(resolution.x, resolution.y) / intensity;\n" +
                "gl_FragColor = vec4(1.0, 0.74, 0.6, 0.0) * pow(rr / r, spread) + vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "}\n" ;

    public OriginShiftEffect() {
        super(NO_FILTER_VERTEX_SHADER, ORIGIN_SHIFT_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mResolutionLocation = GLES20.glGetUniformLocation(getProgram(), "resolution");
    }

    /**
     * The shader works in pixels, so resolution is the output size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(mResolutionLocation, new float[]{width, height});
    }
}
