/*
 * Holds the fields of a Facebook access token in plain serializable fields, filled by
 * AuthInfoWrapper.parse. Once filled, the values no longer depend on the SDK token object.
 */
package com.DraleRel.login.auth.model;

import com.facebook.AccessTokenSource;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class FacebookAuthInfo implements Serializable {
  private static final long serialVersionUID = 6552295206637773074L;

  public String applicationId;
  public Date dataAccessExpirationTime;
  public Set<String> declinedPermissions;
  public Date expires;
  public Date lastRefresh;
  public Set<String> permissions;
  public AccessTokenSource source;
  public String token;
  public String userId;

  @Override
  public String toString() {
    // Prints under the label AuthorInfo; Date and Set fields use their own toString, and null
    // fields print as null.
    return "AuthorInfo{" +
        "applicationId='" + applicationId + '\'' +
        ", dataAccessExpirationTime='" + dataAccessExpirationTime + '\'' +
        ", declinedPermissions=" + declinedPermissions +
        ", expires='" + expires + '\'' +
        ", lastRefresh='" + lastRefresh + '\'' +
        ", permissions=" + permissions +
        ", source='" + source + '\'' +
        ", token='" + token + '\'' +
        ", userId='" + userId + '\'' +
        '}';
  }
}
