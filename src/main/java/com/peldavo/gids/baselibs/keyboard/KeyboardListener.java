package com.peldavo.gids.baselibs.keyboard;

/**
 * {@link com.peldavo.gids.baselibs.c.KeyboardListener} under the package name some callers use.
 */
public interface KeyboardListener extends com.peldavo.gids.baselibs.c.KeyboardListener {
}
