// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.Resolution): video resolutions, indexed
// in declaration order.
package com.ss.ttvideoengine;

public enum Resolution {
    Standard, High, SuperHigh, ExtremelyHigh, FourK;

    public int getIndex() {
        return ordinal();
    }
}
