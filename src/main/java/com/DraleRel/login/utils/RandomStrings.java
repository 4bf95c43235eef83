/*
 * Calls StringUtils.randomString with a fixed argument of 20 for the login code.
 */
package com.DraleRel.login.utils;

import com.peldavo.gids.baselibs.utils.StringUtils;

public class RandomStrings {

  public static String randomString() {
    return StringUtils.randomString(20);
  }
}
