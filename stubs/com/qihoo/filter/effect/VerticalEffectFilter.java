// Stand-in for the Qihoo filter effects (not a public package): VerticalEffectFilter, a time-driven fragment shader written here.
package com.qihoo.filter.effect;

import com.qihoo.filter.shader.TimedGLFilter;

/** Effect: upper half mirrored into the lower half. */
public class VerticalEffectFilter extends TimedGLFilter {
    private static final String FRAGMENT = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "void main() {\n" +
            "    vec2 p = interp_tc;\n" +
            "    if (p.y < 0.5) p.y = 1.0 - p.y;\n" +
            "    gl_FragColor = texture2D(rgb_tex, p);\n" +
            "}";

    public VerticalEffectFilter() {
        super(FRAGMENT);
    }
}
