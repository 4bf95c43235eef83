package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link LinkUtils}: reads a link passed in a query parameter.
 */
public class CodecUtils extends LinkUtils {
}
