package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link FileUtils}'s hashes (getFileMd5 = lower-case MD5 hex of the file).
 */
public class FileHashUtils extends FileUtils {
}
