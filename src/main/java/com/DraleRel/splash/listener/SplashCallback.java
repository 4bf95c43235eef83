/*
 * Callback interface whose single method signals that a splash sequence has finished.
 */
package com.DraleRel.splash.listener;

public interface SplashCallback {
    void onFinished();
}
