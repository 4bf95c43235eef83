/*
 * Shares the normal login response shape, but the funny-package build uses its own, shorter
 * validity check.
 */
package com.DraleRel.login.model;

import android.text.TextUtils;

import com.DraleRel.navigation.AppHelper;

import java.io.Serializable;

/**
 * 游客登录 && 返回的数据结构和正常登录保持一致
 */
public class GuestLoginRemoteData extends LoginRemoteData implements Serializable {
  private static final long serialVersionUID = 1440748244062289088L;

  @Override public boolean dataIsValid() {
    if (AppHelper.isFunnyPackage()) {
      // Needs only error code 0 and a non-empty auth token: no yunxin token check and no login
      // record.
      return getErrCode() == 0 && data != null && !TextUtils.isEmpty(data.auth_token);
    }
    return super.dataIsValid();
  }
}
