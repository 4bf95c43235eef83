/*
 * Account and token pair; LoginRemoteData requires both to be non-empty for users whose status is
 * 0.
 */
package com.DraleRel.login.model;

import java.io.Serializable;

public class YunxinToken implements Serializable {
  private static final long serialVersionUID = 1253446237168435255L;

  public String account;
  public String token;
}
