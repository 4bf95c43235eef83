package com.peldavo.gids.baselibs.utils;

import java.io.File;

/**
 * File path helpers.
 */
public class FilePathUtils {

    /**
     * Gives the file the extension: when the path does not end with it, the file is renamed to
     * path + extension (if it exists) and that path is returned.
     */
    public static String addExtension(String path, String extension) {
        if (path == null || extension == null || path.toLowerCase().endsWith(extension.toLowerCase())) {
            return path;
        }
        String target = path + extension;
        File src = new File(path);
        if (src.exists()) {
            File dest = new File(target);
            if (!dest.exists() && !src.renameTo(dest)) {
                FileUtils.copyFile(path, target);
            }
        }
        return target;
    }
}
