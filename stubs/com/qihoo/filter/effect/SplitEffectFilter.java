// Stand-in for the Qihoo filter effects (not a public package): SplitEffectFilter, a time-driven fragment shader written here.
package com.qihoo.filter.effect;

import com.qihoo.filter.shader.TimedGLFilter;

/** Effect: image repeated in four quarters. */
public class SplitEffectFilter extends TimedGLFilter {
    private static final String FRAGMENT = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(rgb_tex, fract(interp_tc * 2.0));\n" +
            "}";

    public SplitEffectFilter() {
        super(FRAGMENT);
    }
}
