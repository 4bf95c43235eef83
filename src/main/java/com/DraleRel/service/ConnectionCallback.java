/*
 * Single-method callback that MusicServiceConnection calls once, after its binder is set.
 */
package com.DraleRel.service;

public interface ConnectionCallback {
    void onConnected(MusicServiceConnection connection);
}
