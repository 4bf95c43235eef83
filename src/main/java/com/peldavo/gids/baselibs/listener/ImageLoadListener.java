package com.peldavo.gids.baselibs.listener;

/**
 * The image listener {@link com.peldavo.gids.baselibs.image.ImageLoadListener} under the
 * package name some callers use.
 */
public class ImageLoadListener extends com.peldavo.gids.baselibs.image.ImageLoadListener {
}
