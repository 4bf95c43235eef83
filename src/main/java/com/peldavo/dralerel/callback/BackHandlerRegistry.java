/*
 * Lets objects add or remove a BackHandler for back-press dispatch.
 */
package com.peldavo.dralerel.callback;

public interface BackHandlerRegistry {
    void register(BackHandler handler);
    void unregister(BackHandler handler);
}
