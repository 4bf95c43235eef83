package com.DraleRel.login.auth.contract;

import android.app.Activity;
import android.content.Intent;

/**
 * 第三方登录接口
 */
public interface LoginProvider {

    /**
     * init third party SDK components.
     */
    void init();

    /**
     * forward result to third party SDK components.
     * @param requestCode The integer request code originally supplied to
     * @param resultCode The integer result code returned by the child activity
     * @param data Intent, which can return result data to the caller
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Disconnect the callback.
     */
    void detach();

    /**
     * Start third party login.
     */
    void startLogin(Activity activity);

    /**
     * logout third party SDK account.
     */
    void logout();
}
