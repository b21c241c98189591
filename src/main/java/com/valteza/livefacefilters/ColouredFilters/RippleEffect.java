package com.valteza.livefacefilters.ColouredFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class RippleEffect extends GPUImageFilter {

    /**
     * uv is the fragment's position divided by iResolution, so it runs 0 to 1 across the output.
     * Above the line at 0.3 (which sways by ±0.005 over time) the texture is sampled with y
     * flipped. Below it, a rippled reflection is drawn. The ripple's y amplitude falls linearly to
     * 0 at uv.y = 0.3 and peaks at 0.05 * 2 = 0.1 at uv.y = 0.
     */
    public static final String GRAYSCALE_FRAGMENT_SHADER = "uniform vec3      iResolution;\n" +
            "uniform float     iGlobalTime;\n" +
            "uniform sampler2D texture;\n" +
            " void main()\n" +
            "{\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float sepoffset = 0.005*cos(iGlobalTime*3.0);\n" +
                "if (uv.y > 0.3 + sepoffset)\n" +
                    "{\n" +
                    "gl_FragColor = texture2D(texture, vec2(uv.x, -uv.y));\n" +
                    "}\n" +
                "else\n" +
                    "{\n" +
                    "float xoffset = 0.005*cos(iGlobalTime*3.0+200.0*uv.y);\n" +
                    "float yoffset = ((0.3 - uv.y)/0.3) * 0.05*(1.0+cos(iGlobalTime*3.0+50.0*uv.y));\n" +
                    "vec4 color = texture2D(texture, vec2(uv.x+xoffset , -1.0*(0.6 - uv.y+ yoffset)));\n"  +
                    "gl_FragColor = color;\n" +
                    "}\n" +
            "}\n" ;

    /**
     * Uses the standard vertex shader. The fragment shader works from gl_FragCoord and
     * iResolution, not from the texture coordinate.
     */
    public RippleEffect() {
        super(
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",GRAYSCALE_FRAGMENT_SHADER);
    }
}
