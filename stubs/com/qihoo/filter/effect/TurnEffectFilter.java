// Stand-in for the Qihoo filter effects (not a public package): TurnEffectFilter, a time-driven fragment shader written here.
package com.qihoo.filter.effect;

import com.qihoo.filter.shader.TimedGLFilter;

/** Effect: image turning round the centre every 2000 ms. */
public class TurnEffectFilter extends TimedGLFilter {
    private static final String FRAGMENT = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "void main() {\n" +
            "    float a = iGlobalTime * 6.2832;\n" +
            "    vec2 p = interp_tc - 0.5;\n" +
            "    p = vec2(p.x * cos(a) - p.y * sin(a), p.x * sin(a) + p.y * cos(a)) + 0.5;\n" +
            "    gl_FragColor = texture2D(rgb_tex, clamp(p, 0.0, 1.0));\n" +
            "}";

    public TurnEffectFilter() {
        super(FRAGMENT);
    }

    @Override
    protected long getLoopDuration() {
        return 2000;
    }
}
