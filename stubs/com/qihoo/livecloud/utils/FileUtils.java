// Stand-in for the Qihoo LiveCloud SDK (not a public package): FileUtils
package com.qihoo.livecloud.utils;

import java.io.File;

/** File helpers of the SDK. */
public class FileUtils {
    public static boolean createDir(String path) {
        if (path == null) return false;
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(String path) {
        return createDir(path);
    }

    public static boolean makeParentFile(String path) {
        if (path == null) return false;
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean deleteDir(String path) {
        if (path == null) return false;
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
