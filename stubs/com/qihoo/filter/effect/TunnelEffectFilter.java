// Stand-in for the Qihoo filter effects (not a public package): TunnelEffectFilter, a time-driven fragment shader written here.
package com.qihoo.filter.effect;

import com.qihoo.filter.shader.TimedGLFilter;

/** Effect: zoom tunnel every 1000 ms. */
public class TunnelEffectFilter extends TimedGLFilter {
    private static final String FRAGMENT = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "void main() {\n" +
            "    vec2 p = interp_tc - 0.5;\n" +
            "    float r = length(p);\n" +
            "    vec2 q = p * (1.0 - 0.3 * iGlobalTime * (1.0 - r)) + 0.5;\n" +
            "    gl_FragColor = texture2D(rgb_tex, q);\n" +
            "}";

    public TunnelEffectFilter() {
        super(FRAGMENT);
    }

    @Override
    protected long getLoopDuration() {
        return 1000;
    }
}
