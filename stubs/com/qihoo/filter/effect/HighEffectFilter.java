// Stand-in for the Qihoo filter effects (not a public package): HighEffectFilter, a time-driven fragment shader written here.
package com.qihoo.filter.effect;

import com.qihoo.filter.shader.TimedGLFilter;

/** Effect: colour channels pulled apart every 500 ms. */
public class HighEffectFilter extends TimedGLFilter {
    private static final String FRAGMENT = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float iGlobalTime;\n" +
            "void main() {\n" +
            "    float d = 0.02 * sin(iGlobalTime * 6.2832);\n" +
            "    float r = texture2D(rgb_tex, interp_tc + vec2(d, 0.0)).r;\n" +
            "    float g = texture2D(rgb_tex, interp_tc).g;\n" +
            "    float b = texture2D(rgb_tex, interp_tc - vec2(d, 0.0)).b;\n" +
            "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
            "}";

    public HighEffectFilter() {
        super(FRAGMENT);
    }

    @Override
    protected long getLoopDuration() {
        return 500;
    }
}
