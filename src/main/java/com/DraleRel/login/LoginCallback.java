/*
 * Receives a login request's result, a failure, or a cue to hide progress UI.
 */
package com.DraleRel.login;

import com.DraleRel.login.model.LoginInfo;

public interface LoginCallback {
    /**
     * 收到后台返回的数据执行的方法
     *
     * @param loginInfo 返回的数据Entity
     */
    void onSuccess(LoginInfo loginInfo);

    /**
     * 请求失败执行的方法
     */
    void onFailure();

    void onHideProgress();
}
