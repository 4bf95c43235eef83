package com.peldavo.gids.baselibs.utils;

import java.io.File;

/**
 * Picture helpers.
 */
public class ImageUtils {

    /** See {@link ImageCompressor#compress}: a scaled JPEG copy in destDir, or the source file. */
    public static File compressImage(String srcPath, float maxWidth, float maxHeight, String destDir) {
        return ImageCompressor.compress(srcPath, maxWidth, maxHeight, destDir);
    }
}
