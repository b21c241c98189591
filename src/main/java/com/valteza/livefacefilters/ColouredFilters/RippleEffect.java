/*
 * Renders a water-reflection ripple: the top of the output shows the input flipped vertically, and
 * the band below about 30% height shows a wavy mirror of the strip just above it. onInit finds the
 * uniforms and records the start time, onOutputSizeChanged supplies the pixel size, and each draw
 * pushes the elapsed seconds.
 */
package com.valteza.livefacefilters.ColouredFilters;

import android.opengl.GLES20;
import android.os.SystemClock;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class RippleEffect extends GPUImageFilter {

    private int mResolutionLocation;
    private int mTimeLocation;
    private long mStartTime;

    /**
     * Below the line uv.y = 0.3 + sepoffset, the row read is 1 - (0.6 - uv.y + yoffset), which
     * mirrors about 0.3: uv.y 0.3 reads 0.7 just as the upper side does, and uv.y 0 reads 0.4.
     * yoffset grows from 0 at the line to at most 0.1 at the bottom.
     */
    public static final String RIPPLE_FRAGMENT_SHADER = "precision mediump float;\n" +
            "uniform vec3      iResolution;\n" +
            "uniform float     iGlobalTime;\n" +
            "uniform sampler2D texture;\n" +
            " void main()\n" +
            "{\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float sepoffset = 0.005*cos(iGlobalTime*3.0);\n" +
                "if (uv.y > 0.3 + sepoffset)\n" +
                    "{\n" +
                    "gl_FragColor = texture2D(texture, vec2(uv.x, 1.0 - uv.y));\n" +
                    "}\n" +
                "else\n" +
                    "{\n" +
                    "float xoffset = 0.005*cos(iGlobalTime*3.0+200.0*uv.y);\n" +
                    "float yoffset = ((0.3 - uv.y)/0.3) * 0.05*(1.0+cos(iGlobalTime*3.0+50.0*uv.y));\n" +
                    "vec4 color = texture2D(texture, vec2(uv.x+xoffset , 1.0 - (0.6 - uv.y+ yoffset)));\n"  +
                    "gl_FragColor = color;\n" +
                    "}\n" +
            "}\n" ;

    public RippleEffect() {
        super(NO_FILTER_VERTEX_SHADER, RIPPLE_FRAGMENT_SHADER);
    }

    /**
     * The fragment shader names its texture "texture", so the base class binds that one.
     */
    @Override
    public void onInit() {
        super.onInit();
        mGLUniformTexture = GLES20.glGetUniformLocation(getProgram(), "texture");
        mResolutionLocation = GLES20.glGetUniformLocation(getProgram(), "iResolution");
        mTimeLocation = GLES20.glGetUniformLocation(getProgram(), "iGlobalTime");
        // Setting the start here makes the animation restart from zero whenever the filter is
        // initialised again.
        mStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * gl_FragCoord is in pixels, so iResolution is the output size (and a pixel aspect of 1).
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec3(mResolutionLocation, new float[]{width, height, 1.0f});
    }

    /**
     * iGlobalTime is the seconds since the filter started, so the ripple moves from frame to frame.
     */
    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(mTimeLocation, (SystemClock.elapsedRealtime() - mStartTime) / 1000.0f);
    }
}
