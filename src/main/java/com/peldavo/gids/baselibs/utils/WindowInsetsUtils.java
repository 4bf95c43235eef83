package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link InsetsUtils}.
 */
public class WindowInsetsUtils extends InsetsUtils {
}
