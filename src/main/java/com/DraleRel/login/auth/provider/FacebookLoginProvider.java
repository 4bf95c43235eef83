/*
 * Connects Facebook login to an AuthCallback. init prepares a CallbackManager and, once the SDK is
 * initialized, registers facebookCallback with the LoginManager. startLogin opens the login flow,
 * and the activity result forwarded to onActivityResult goes through the CallbackManager into
 * facebookCallback, which converts it with AuthInfoWrapper.parse. When LocalSignIn is active,
 * registration and logout are skipped, and startLogin passes facebookCallback straight to
 * LocalSignIn.
 */
package com.DraleRel.login.auth.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.login.auth.contract.AuthCallback;
import com.DraleRel.login.auth.contract.LoginProvider;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.AppKeys;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import signin.LocalSignIn;
import java.util.List;

/**
 * Facebook login
 */
public class FacebookLoginProvider extends AbstractLoginProvider implements LoginProvider {

    private final String tag = "FacebookLogin";

    private CallbackManager callbackManager;

    /**
     * Only the public profile read permission is requested, on both the SDK path and the
     * LocalSignIn path.
     */
    private List<String> permissions = Arrays.asList("public_profile");

    /**
     * The context is not kept; the SDK calls take the application from AppContext.
     */
    public FacebookLoginProvider(Context context, AuthCallback callback){
        setCallback(callback);
    }

    @Override
    public void init() {
        LogUtils.debug(tag, "onCreate() called");
        // Must be set before onActivityResult() runs, which uses callbackManager without a null
        // check.
        callbackManager = CallbackManager.Factory.create();
        // Without the Facebook services (local runs) the sign-in stand-in gives the account.
        if (LocalSignIn.isActive()) {
            return;
        }
        // If the SDK is not ready, initialization runs on a background thread and registration
        // waits for its completion callback; otherwise registration happens at once.
        if (!FacebookSdk.isInitialized()) {
            BackgroundExecutor.getInstance().execute(() -> {
                initSdk();
            });

        } else {
            login();
        }

    }

    private void initSdk() {
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setApplicationId(AppKeys.getInstance().get("KEY_FB_APP_ID"));

        // Same setup as AuthManager.init(Application); registration runs in the completion
        // callback, so the LoginManager is used only after the SDK is ready.
        FacebookSdk.sdkInitialize(AppContext.getApplication(), () -> {
            loginAfterSdkInit();
        });
    }

    private void loginAfterSdkInit() {
        login();
    }

    /**
     * Registers facebookCallback for results that arrive through callbackManager; it does not open
     * any login screen.
     */
    private void login() {


        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    /**
     * Each branch reads callback when the result arrives, so results that come after detach() are
     * dropped.
     */
    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtils.debug(tag, "onSuccess() called with: loginResult = [" + loginResult + "]");
                if(callback != null){
                    callback.onSuccess(AuthInfoWrapper.parse(loginResult));
                }
            }

            @Override
            public void onCancel() {
                LogUtils.debug(tag, "onCancel() called");
                if(callback != null){
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.debug(tag, "onError() called with: error = [" + error + "]");
                // An authorization failure logs the current user out first, then reports an empty
                // error string like any other failure.
                if(error instanceof FacebookAuthorizationException){
                    logout();
                }
                if(callback != null){
                    callback.onError("");
                }
            }
        };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void detach() {
        callback = null;
    }

    @Override
    public void startLogin(Activity activity) {
        if (LocalSignIn.isActive()) {
            LocalSignIn.logInWithReadPermissions(activity, permissions, facebookCallback);
            return;
        }
        // While the SDK is still initializing, only a toast is shown and the AuthCallback is not
        // called, so that attempt produces no result.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        } else {
            ToastUtils.show(AppContext.getContext(), "facebook sdk is initializing, please wait and try again");
        }
    }

    @Override
    public void logout(){
        if (LocalSignIn.isActive()) {
            return;
        }
        // Logs out only when a current access token exists.
        if(AccessToken.getCurrentAccessToken() != null){
            LoginManager.getInstance().logOut();
        }
    }

}
