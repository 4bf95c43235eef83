/*
 * Login payload from the server: user profile, first-login flag, auth token, yunxin token and
 * extra user data. LoginRemoteData.dataIsValid checks it.
 */
package com.DraleRel.login.model;

import com.DraleRel.author.mine.model.UserExtData;

import java.io.Serializable;

public class LoginInfo implements Serializable {
  private static final long serialVersionUID = -583974170054857516L;

  public LoginUser user;
  public boolean first_login;
  public String auth_token;

  public YunxinToken yunxin_token;
  public UserExtData ext;

  public class LoginUser implements Serializable {
    private static final long serialVersionUID = 8184812900498860598L;
    public String id;
    public String name;
    public String email;
    public String avatar;     // 头像
    public String sign;       // 个人签名
    public String age;
    public String birthday;   // 生日
    public int gender;
    /**
     * The default of -1 keeps a missing status from reading as 0. LoginRemoteData requires a
     * yunxin token only when status is 0.
     */
    public int status = -1;        // 0 正式用户
    public String created_at;
    public String updated_at;
  }
}
