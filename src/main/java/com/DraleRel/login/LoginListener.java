package com.DraleRel.login;

/**
 * LoginActivity sends type 1 for Facebook and 2 for Google.
 */
public interface LoginListener {
    /**
     * 点击了登录按钮
     * @param type 第三方类型
     */
    void onClickLogin(int type);

    /**
     * 登录成功
     */
    void loginSuccess();

    /**
     * 游客登录成功
     */
    void guestLoginSuccess();

    /**
     * 退出登录
     */
    void logOut();
}
