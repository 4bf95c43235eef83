/*
 * Holds the Google account id and ID token that AuthInfoWrapper.parse copies, in a serializable
 * form.
 */
package com.DraleRel.login.auth.model;

import java.io.Serializable;

public class GoogleAuthInfo implements Serializable {
  private static final long serialVersionUID = -3537968129402143136L;

  public String userId;
  public String token;

  @Override public String toString() {
    return "GoogleAuthInfo{" +
        "userId='" + userId + '\'' +
        ", token='" + token + '\'' +
        '}';
  }
}
