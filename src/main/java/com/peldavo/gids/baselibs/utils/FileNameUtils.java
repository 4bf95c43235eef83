package com.peldavo.gids.baselibs.utils;

/**
 * File name helpers.
 */
public class FileNameUtils {

    /** The name without folder and without its last extension ("a/b.mp4" → "b"). */
    public static String getBaseName(String name) {
        if (name == null) {
            return null;
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(slash + 1);
        int dot = base.lastIndexOf('.');
        return dot > 0 ? base.substring(0, dot) : base;
    }

    /** The last extension without the dot ("" when there is none). */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        int dot = base.lastIndexOf('.');
        return dot > 0 ? base.substring(dot + 1) : "";
    }
}
