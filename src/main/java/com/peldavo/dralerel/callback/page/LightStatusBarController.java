/*
 * Sets, and reports back, whether the status bar uses the light style.
 */
package com.peldavo.dralerel.callback.page;

public interface LightStatusBarController
{
    void setLightStatusBar(boolean use);
    boolean isLightStatusBar();
}
