/*
 * Callback that returns true when it consumes a back press.
 */
package com.peldavo.dralerel.callback;

public interface BackHandler
{
    boolean handleBackPress();
}
