/*
 * Inverts each pixel against (1, 1, 0.8) and builds all four output channels from the negative's
 * red and green alone.
 */
package com.valteza.livefacefilters.CustomEffects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GhostWithAplha extends GPUImageFilter {

    /**
     * With T = 1.0 the mix is just neg. Red and green come from neg, blue is neg.r + 0.12 and
     * alpha is neg.g − 0.2, so mid-grey 0.5 gives (0.5, 0.5, 0.62, 0.3).
     */
    public static final String GHOST_ALPHA_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D u_Texture;\n" +
            "\n" +
          "void main()\n" +
            "{\n" +
            "float T = 1.0;\n" +
            "vec2 st = textureCoordinate.st;\n" +
        " vec3 irgb = texture2D(inputImageTexture, st).rgb;\n" +
        "vec3 neg = vec3(1.,1.,0.8) - irgb;\n" +
        "vec2 shadow_xy = neg.xy;\n" +
        "shadow_xy.x += 0.12;\n" +
        "shadow_xy.y -= 0.2;\n" +
        "gl_FragColor = vec4(mix(irgb,neg, T).xy,shadow_xy);\n" +
            "}\n" ;


    public GhostWithAplha() {
        super(NO_FILTER_VERTEX_SHADER, GHOST_ALPHA_FRAGMENT_SHADER);
    }
}
