package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link FileUtils}'s hashes (fileHash = lower-case MD5 hex of the file).
 */
public class HashUtils extends FileUtils {
}
