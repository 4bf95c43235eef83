/*
 * Single hook invoked to request a refresh.
 */
package com.DraleRel.home.callback;

public interface RefreshCallback {
    void onRefresh();
}
