package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link FileUtils}.
 */
public class FileHelper extends FileUtils {
}
