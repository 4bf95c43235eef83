package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link ImageCompressor}.
 */
public class ImageCompressUtils extends ImageCompressor {
}
