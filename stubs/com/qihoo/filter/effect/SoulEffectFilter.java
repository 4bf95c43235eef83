// Stand-in for the Qihoo filter effects (not a public package): SoulEffectFilter, a time-driven fragment shader written here.
package com.qihoo.filter.effect;

import com.qihoo.filter.shader.TimedGLFilter;

/** Effect: ghost image that grows and fades every 600 ms. */
public class SoulEffectFilter extends TimedGLFilter {
    private static final String FRAGMENT = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "void main() {\n" +
            "    float s = 1.0 + 0.4 * iGlobalTime;\n" +
            "    vec2 c = (interp_tc - 0.5) / s + 0.5;\n" +
            "    gl_FragColor = mix(texture2D(rgb_tex, interp_tc), texture2D(rgb_tex, c), 0.4 * (1.0 - iGlobalTime));\n" +
            "}";

    public SoulEffectFilter() {
        super(FRAGMENT);
    }

    @Override
    protected long getLoopDuration() {
        return 600;
    }
}
