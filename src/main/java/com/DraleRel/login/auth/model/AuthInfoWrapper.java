/*
 * Converts either a Facebook login result or a Google sign-in account into one serializable
 * wrapper. The platform field records which provider produced it, and only the matching info
 * object is filled. Both parse overloads return null when their input is missing, so callers must
 * check the result before reading it. The info field for the other provider stays null.
 */
package com.DraleRel.login.auth.model;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;

public class AuthInfoWrapper implements Serializable {
  private static final long serialVersionUID = 284224086400946654L;

  // 1 fb 2 goole
  public int platform;
  /**
   * parse(LoginResult) fills this and sets platform to 1; the Google overload leaves it null.
   */
  public FacebookAuthInfo fbAuthInfo;
  public GoogleAuthInfo gAuthInfo;

  @Override public String toString() {
    return "AuthInfoWrapper{" +
        "platform=" + platform +
        ", fbAuthInfo=" + fbAuthInfo +
        ", gAuthInfo=" + gAuthInfo +
        '}';
  }

  /**
   * Returns null when either the result or its access token is absent. Otherwise it copies every
   * access-token getter into a new FacebookAuthInfo.
   */
  public static AuthInfoWrapper parse(LoginResult loginResult) {
    if (loginResult == null) {
      return null;
    }

    AccessToken accessToken = loginResult.getAccessToken();
    if (accessToken == null) {
      return null;
    }

    AuthInfoWrapper authInfoWrapper = new AuthInfoWrapper();
    FacebookAuthInfo authorInfo = new FacebookAuthInfo();
    authInfoWrapper.fbAuthInfo = authorInfo;
    authInfoWrapper.platform = 1;

    authorInfo.applicationId = accessToken.getApplicationId();
    authorInfo.dataAccessExpirationTime = accessToken.getDataAccessExpirationTime();
    authorInfo.declinedPermissions = accessToken.getDeclinedPermissions();
    authorInfo.expires = accessToken.getExpires();
    authorInfo.lastRefresh = accessToken.getLastRefresh();
    authorInfo.permissions = accessToken.getPermissions();
    authorInfo.source = accessToken.getSource();
    authorInfo.token = accessToken.getToken();
    authorInfo.userId = accessToken.getUserId();

    return authInfoWrapper;
  }

  /**
   * Keeps only the account id and the ID token, unlike the Facebook path, which copies the whole
   * token.
   */
  public static AuthInfoWrapper parse(GoogleSignInAccount account) {
    if (account == null) {
      return null;
    }

    AuthInfoWrapper authInfoWrapper = new AuthInfoWrapper();
    GoogleAuthInfo authorInfo = new GoogleAuthInfo();
    authInfoWrapper.gAuthInfo = authorInfo;
    authInfoWrapper.platform = 2;

    authorInfo.userId = account.getId();
    authorInfo.token = account.getIdToken();

    return authInfoWrapper;
  }
}
