// Stand-in for the Qihoo LiveCloud record kit (not a public package): EGL window surface over an android Surface.
package com.qihoo.livecloud.recordkit.render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

public class HCWindowSurface {
    private HCEglCore eglCore;
    private Surface surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public HCWindowSurface(HCEglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void releaseEglSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public void recreate(HCEglCore newEglCore) {
        if (surface == null) throw new IllegalStateException("surface already released");
        eglCore = newEglCore;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void release() {
        releaseEglSurface();
        if (surface != null && releaseSurface) surface.release();
        surface = null;
    }
}
