/*
 * Response carrying a guest token with ts and salt strings. It is valid when the base response
 * check passes and the data object is present.
 */
package com.DraleRel.login.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class GuestTokenRemoteData extends LemonRemoteData implements Serializable {
  private static final long serialVersionUID = -7367773889229073616L;

  public GuestToken data;

  @Override public boolean dataIsValid() {
    // The fields inside GuestToken are not checked, so token, ts or salt may still be null.
    return super.dataIsValid() && data != null;
  }

  public class GuestToken implements Serializable {
    private static final long serialVersionUID = 6539654882496347345L;
    public String token;
    public String ts;
    public String salt;
  }
}
