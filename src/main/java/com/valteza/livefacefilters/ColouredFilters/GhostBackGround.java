package com.valteza.livefacefilters.ColouredFilters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GhostBackGround extends GPUImageFilter {

    private int mOffsetLocation;

    /**
     * Averages three samples stacked vertically, "offset" apart in texture units. The weights 0.3
     * + 0.4 + 0.3 sum to 1.0, so the overall brightness is kept while edges smear up and down.
     */
    public static final String GHOST_BACKGROUND_SCALE_FRAGMENT_SHADER = "" +

            "precision mediump float;\n" +
            "uniform sampler2D source;\n" +
            "uniform float offset;\n" +
            "varying vec2 vtex;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 above, below;\n" +
            "    vec4 sum;\n" +
            "    above.x = vtex.x;\n" +
            "    above.y = vtex.y - offset;\n" +
            "    below.x = vtex.x;\n" +
            "    below.y = vtex.y + offset;\n" +
            "\n" +
            "    gl_FragColor = texture2D(source, above) * 0.3 +\n" +
            "                   texture2D(source, vtex) * 0.4 +\n" +
            "                   texture2D(source, below) * 0.3;\n" +
            "}";



    /**
     * Passes the standard position and coordinate vertex shader, its varying named vtex as the
     * vertical-blur fragment shader above reads it.
     */
    public GhostBackGround() {
        super(
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 vtex;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    vtex = inputTextureCoordinate.xy;\n" +
                "}",GHOST_BACKGROUND_SCALE_FRAGMENT_SHADER);
    }

    /**
     * The fragment shader names its texture "source", so the base class binds that one.
     */
    @Override
    public void onInit() {
        super.onInit();
        mGLUniformTexture = GLES20.glGetUniformLocation(getProgram(), "source");
        mOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
    }

    /**
     * The samples lie one pixel apart, as in GPUImage's 3x3 sampling filters.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(mOffsetLocation, 1.0f / height);
    }
}
