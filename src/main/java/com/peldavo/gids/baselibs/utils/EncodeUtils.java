package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link TextCodec} (URL-safe Base64 of a parameter value).
 */
public class EncodeUtils extends TextCodec {
}
