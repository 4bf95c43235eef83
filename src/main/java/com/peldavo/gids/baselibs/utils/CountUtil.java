package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link CountUtils}.
 */
public class CountUtil extends CountUtils {
}
