package com.DraleRel.login.user;

import android.text.TextUtils;

import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginInfo;
import com.peldavo.dralerel.callback.UserInfo;

/**
 * The signed-in account of this process. It holds the last LoginInfo that a login (Facebook,
 * Google, guest, token refresh or the saved record) handed over through saveUserInfo. Status 0 is a
 * full login; any other session with an auth token is a guest session. The auth token feeds the
 * QnmAuth header (HeaderInterceptor reads it through UserInfo).
 */
public class User implements UserInfo {

    private static final User INSTANCE = new User();

    private volatile LoginInfo loginInfo;

    private User() {
    }

    public static User getInstance() {
        return INSTANCE;
    }

    /**
     * Takes over the login data as the current user and keeps it as the saved login record, so
     * that the next start refreshes its token. A null value (an unreadable saved record) leaves the
     * process without a user.
     */
    public static void saveUserInfo(LoginInfo info) {
        INSTANCE.loginInfo = info;
        if (info != null) {
            LoginHelper.getInstance().saveLoginInfo(info);
        }
    }

    /**
     * Drops the in-memory user only; the saved record is cleared by LoginHelper.clearLoginInfo.
     */
    public void clear() {
        loginInfo = null;
    }

    private LoginInfo.LoginUser user() {
        LoginInfo info = loginInfo;
        return info == null ? null : info.user;
    }

    public boolean isLogin() {
        LoginInfo info = loginInfo;
        return info != null && !TextUtils.isEmpty(info.auth_token)
                && info.user != null && info.user.status == 0;
    }

    public boolean isGuestLogin() {
        LoginInfo info = loginInfo;
        return info != null && !TextUtils.isEmpty(info.auth_token) && !isLogin();
    }

    public boolean isMine(String uid) {
        return isLogin() && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, getId());
    }

    public String getId() {
        LoginInfo.LoginUser user = user();
        return user == null ? "" : user.id;
    }

    @Override
    public String getUid() {
        return getId();
    }

    @Override
    public String getName() {
        LoginInfo.LoginUser user = user();
        return user == null ? "" : user.name;
    }

    @Override
    public String getAvatar() {
        LoginInfo.LoginUser user = user();
        return user == null ? "" : user.avatar;
    }

    public String getEmail() {
        LoginInfo.LoginUser user = user();
        return user == null ? "" : user.email;
    }

    public String getSign() {
        LoginInfo.LoginUser user = user();
        return user == null ? "" : user.sign;
    }

    public String getAge() {
        LoginInfo.LoginUser user = user();
        return user == null ? "" : user.age;
    }

    public String getBirthday() {
        LoginInfo.LoginUser user = user();
        return user == null ? "" : user.birthday;
    }

    public int getGender() {
        LoginInfo.LoginUser user = user();
        return user == null ? 0 : user.gender;
    }

    public String getInvCode() {
        LoginInfo info = loginInfo;
        return info == null || info.ext == null ? "" : info.ext.inv_code;
    }

    /**
     * The login data carries no VIP level, so the account counts as level 0.
     */
    @Override
    public int getVip() {
        return 0;
    }

    @Override
    public String getAuthToken() {
        LoginInfo info = loginInfo;
        return info == null ? "" : info.auth_token;
    }

    public String getYunxinAccount() {
        LoginInfo info = loginInfo;
        return info == null || info.yunxin_token == null ? "" : info.yunxin_token.account;
    }

    public String getYunxinToken() {
        LoginInfo info = loginInfo;
        return info == null || info.yunxin_token == null ? "" : info.yunxin_token.token;
    }

    public boolean isYunXinAvailable() {
        return !TextUtils.isEmpty(getYunxinAccount()) && !TextUtils.isEmpty(getYunxinToken());
    }
}
