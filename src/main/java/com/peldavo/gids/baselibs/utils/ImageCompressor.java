package com.peldavo.gids.baselibs.utils;

import java.io.File;

/**
 * Scales a picture down to fit a size and stores it as JPEG in a folder.
 */
public class ImageCompressor {

    /**
     * Writes a copy of srcPath scaled to fit maxWidth x maxHeight into destDir (JPEG, quality 85)
     * and returns it; when that fails, returns the source file itself.
     */
    public static File compress(String srcPath, float maxWidth, float maxHeight, String destDir) {
        File src = new File(srcPath);
        if (destDir == null) {
            return src;
        }
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File dest = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        File result = BitmapUtils.compressImage(srcPath, (int) maxWidth, (int) maxHeight, dest.getAbsolutePath(), 85);
        return result != null ? result : src;
    }
}
