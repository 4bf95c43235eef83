package com.peldavo.gids.baselibs.utils;

/**
 * Encodes a request parameter value the way {@link TextCodec} does (URL-safe Base64).
 */
public class ParamEncoder extends TextCodec {
}
