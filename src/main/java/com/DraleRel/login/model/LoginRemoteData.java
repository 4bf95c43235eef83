/*
 * Validates a login response and records which of its parts were present. dataIsValid requires the
 * base check and a non-empty auth token. For users whose status is 0, it also requires a yunxin
 * token with a non-empty account and token. Every call writes a summary to AppPrefsCache as a side
 * effect.
 */
package com.DraleRel.login.model;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.config.AppPrefsCache;

import java.io.Serializable;

public class LoginRemoteData extends LemonRemoteData implements Serializable {
  private static final long serialVersionUID = 1355276210972514750L;

  public LoginInfo data;

  @Override public boolean dataIsValid() {
    boolean basicValid = super.dataIsValid();
    boolean authTokenIsValid = basicValid
      && data != null && !TextUtils.isEmpty(data.auth_token);
    // Formal status is computed even when the base check failed, so the record reports it
    // independently of tokenValid.
    boolean isFormalUser = false;
    if (data != null) {
      isFormalUser = data.user != null && data.user.status == 0;
    }

    // The record is written before the result is decided, so a failed validation still leaves its
    // diagnostics in the cache.
    RecordLoginInfo(authTokenIsValid,isFormalUser);

    if (isFormalUser) {
      boolean yunxinTokenIsValid = authTokenIsValid
        && data.yunxin_token != null
        && !TextUtils.isEmpty(data.yunxin_token.account)
        && !TextUtils.isEmpty(data.yunxin_token.token);
      return yunxinTokenIsValid;
    }

    // Any status other than 0, including the default -1, passes with just the auth token.
    return authTokenIsValid;
  }

  /**
   * Stores newline-separated key:true/false lines, and only presence flags, never token values.
   * With no yunxin token it records tokenValid:true, formalUser:false, yunxin_token:false,
   * yxt_account:false and yxt_token:false.
   */
  public void RecordLoginInfo(boolean authTokenIsValid,boolean isFormalUser){
    StringBuffer recordSB = new StringBuffer();
    recordSB.append("tokenValid:" + authTokenIsValid + "\n");
    recordSB.append("formalUser:" + isFormalUser + "\n");
    if(data != null){
      recordSB.append("yunxin_token:" + (data.yunxin_token != null) + "\n");
      if(data.yunxin_token != null){
        recordSB.append("yxt_account:" + (!TextUtils.isEmpty(data.yunxin_token.account)) + "\n");
        recordSB.append("yxt_token:" + (!TextUtils.isEmpty(data.yunxin_token.token)) + "\n");
      } else {
        recordSB.append("yxt_account:" + (false) + "\n");
        recordSB.append("yxt_token:" + (false) + "\n");
      }
    } else {
      recordSB.append("yunxin_token:" + (false) + "\n");
      recordSB.append("yxt_account:" + (false) + "\n");
      recordSB.append("yxt_token:" + (false) + "\n");
    }
    AppPrefsCache.setLastLoginInfo(recordSB.toString());
  }
}
