package com.peldavo.gids.baselibs.imageloader;

/**
 * The same loader as {@link com.peldavo.gids.baselibs.image.BitmapLoader}, under the package
 * name some callers use.
 */
public class BitmapLoader extends com.peldavo.gids.baselibs.image.BitmapLoader {
}
