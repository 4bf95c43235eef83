/*
 * Manages the app's sign-in state. It exchanges Facebook or Google credentials for a server
 * session, falls back to a guest session obtained through two chained requests, and restores a
 * saved session on startup. A single lazily created instance must be set up with init, which
 * stores the application context used for shared-preference storage and registers the instance for
 * connectivity changes. autoLogin either refreshes a saved token or replays stored third-party
 * credentials, depending on the app package. Failures schedule delayed retries on the main looper,
 * all sharing the static retryCount. Each listener notification is posted through
 * ThreadUtils.runOnUiThread, while per-call LoginCallback objects are called directly.
 */
package com.DraleRel.login;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.login.auth.AuthManager;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.DraleRel.login.auth.model.FacebookAuthInfo;
import com.DraleRel.login.auth.model.GoogleAuthInfo;
import com.DraleRel.login.auth.provider.GoogleLoginProvider;
import com.DraleRel.login.model.GuestLoginRemoteData;
import com.DraleRel.login.model.GuestTokenRemoteData;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.model.LoginInfo;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.login.request.FacebookLoginRequest;
import com.DraleRel.login.request.GoogleLoginRequest;
import com.DraleRel.login.request.GuestLoginRequest;
import com.DraleRel.login.request.GuestTokenRequest;
import com.DraleRel.login.request.RefreshAuthTokenRequest;
import com.DraleRel.login.user.User;
import com.DraleRel.login.utils.RandomStrings;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.utils.GsonUtils;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

/**
 * Handles Facebook/Google login and guest login, and retries automatic login.
 */
@SuppressWarnings("ALL")
public class LoginHelper implements NetworkMonitor.ConnectivityListener {
    private final String TAG = "LoginHelper";

    /**
     * Stays null until init runs, so every shared-preference method here depends on init having
     * been called first.
     */
    private Context applicationContext;
    /**
     * Preference key for the JSON form of the last AuthInfoWrapper; an empty value is how
     * clearAuthInfo marks it as cleared.
     */
    private final String THIRD_AUTH_INFO_KEY = "go_lemon_third_auth_info123";
    /**
     * Preference key for the JSON form of the saved LoginInfo read by autoLogin through
     * getSavedLoginInfo.
     */
    private final String LOGIN_INFO_KEY = "go_lemon_login_info";
    /**
     * Optional; only initWithListener sets it, and every notification checks it for null first.
     */
    private LoginListener loginStateListener;
    /**
     * Shared by retryAutoLogin, the guest retry callback and onConnectivityChanged. The two retry
     * paths stop once it exceeds 60, and a successful Facebook, Google or guest login resets it to
     * 0. For example, at 60 a retry still runs and raises it to 61, and the next scheduled check
     * returns.
     */
    private static int retryCount = 0;

    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
     * constructed object.
     */
    private volatile static LoginHelper instance = null;
    private LoginHelper() {}

    /**
     * Double-checked locking: the second null check inside the lock keeps two threads that both
     * saw null from creating two instances.
     */
    public static LoginHelper getInstance() {
        if (null == instance) {
            synchronized (LoginHelper.class) {
                if (null == instance) {
                    instance = new LoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before autoLogin, saveAuthInfo or any other method that reads preferences. It
     * throws on a null application, and it also initialises AuthManager, which the Google
     * auto-login path relies on.
     */
    public void init(Application application) {
        if (null == application) {
            throw new RuntimeException("context is null");
        }
        applicationContext = application.getApplicationContext();
        AuthManager.getInstance().init(application);
        NetworkMonitor.getInstance().addListener(this);
    }

    public void initWithListener(Application application, LoginListener listener) {
        init(application);
        setLoginStateListener(listener);
    }

    /**
     * Only unregisters the connectivity listener; the login listener, stored data and any already
     * posted retries are left as they are.
     */
    public void release() {
        NetworkMonitor.getInstance().removeListener(this);
    }

    private void setLoginStateListener(LoginListener listener) {
        this.loginStateListener = listener;
    }

    public LoginListener getLoginStateListener() {
        return this.loginStateListener;
    }

    /**
     * A null authInfo fails at once without a request. Auto logins drop the context, so
     * tracker.getContext() in createLoginCallback is null for them, and the request receives "1"
     * for auto and "0" otherwise.
     */
    public void loginWithFacebook(FacebookAuthInfo authInfo, boolean isAuto,
                                  final LoginCallback callback, Context context) {
        if (null == authInfo) {
            if (null != callback) {
                callback.onFailure();
            }
            return;
        }
        if (isAuto) {
            context = null;
        }
        new FacebookLoginRequest(authInfo, isAuto ? "1" : "0").login(context, createLoginCallback(callback));
    }

    /**
     * Shared result handler for Facebook and Google logins. A valid response is saved to User and
     * reported, while an invalid response or an error clears User and calls onFailure, which on
     * the auto-login path schedules retryAutoLogin.
     */
    private LoadListenerAdapter createLoginCallback(final LoginCallback callback) {
        return new LoadListenerAdapter<LoginRemoteData>(null) {
            @Override
            public void onSuccess(final LoginRemoteData value, RequestTracker tracker) {
                super.onSuccess(value, tracker);

                if(null != value && value.dataIsValid()) {
                    User.saveUserInfo(value.data);

                    Context context = tracker.getContext();
                    Runnable onSuccessRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) callback.onSuccess(value.data);
                        }
                    };
                    // The success report is wrapped in a runnable and handed to doTaskAward. When
                    // doTaskAward returns true, this code only hides progress and leaves
                    // callback.onSuccess to whatever doTaskAward does with that runnable.
                    if (!value.doTaskAward(context, onSuccessRunnable)) {
                        // Report success immediately when no task award is handled.
                        onSuccessRunnable.run();
                    } else {
                        // hide progress dialog.
                        if (null != callback) callback.onHideProgress();
                    }

                    // The listener is notified on the UI thread whether or not the task award took
                    // over the callback.
                    if (null != loginStateListener) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginStateListener.loginSuccess();
                            }
                        });
                    }
                    // Resets the shared counter so that a later failure starts a fresh series of
                    // up to about 60 retries.
                    retryCount = 0;
                } else {
                    if (null != callback) callback.onFailure();
                    User.getInstance().clear();
                }
            }

            @Override
            public void onError(RequestTracker tracker, int statusCode, String message) {
                super.onError(tracker, statusCode, message);

                if (null != callback) callback.onFailure();
                User.getInstance().clear();
            }
        };
    }

    /**
     * Same contract as loginWithFacebook: a null authInfo fails immediately, and an auto login
     * sends no context and the "1" flag.
     */
    public void loginWithGoogle(GoogleAuthInfo authInfo, boolean isAuto,
                                   final LoginCallback callback, Context context) {
        if (null == authInfo) {
            if (null != callback) {
                callback.onFailure();
            }
            return;
        }
        if (isAuto) {
            context = null;
        }
        new GoogleLoginRequest(authInfo, isAuto ? "1" : "0").login(context, createLoginCallback(callback));

    }

    /**
     * Serialises the wrapper with Gson under THIRD_AUTH_INFO_KEY. A null wrapper leaves the stored
     * value untouched, and autoLogin reads it back on the music and news packages.
     */
    public void saveAuthInfo(AuthInfoWrapper authInfoWrapper) {
        if (null == authInfoWrapper) {
            return;
        }
        String savedLoginInfoStr = GsonUtils.toJson(authInfoWrapper);
        SharedPrefUtils.getInstance(applicationContext).putString(THIRD_AUTH_INFO_KEY, savedLoginInfoStr);
    }

    /**
     * Writes an empty string instead of removing the key.
     */
    private void clearAuthInfo() {
        SharedPrefUtils.getInstance(applicationContext).putString(THIRD_AUTH_INFO_KEY, "");
    }

    /**
     * Outside the music and news packages, it refreshes the saved auth token, or starts a guest
     * login when no usable token and user are stored. In those two packages, it replays the stored
     * third-party credentials instead. getSavedLoginInfo also loads the saved info into User as a
     * side effect before either branch runs.
     */
    public void autoLogin() {
        final LoginInfo savedLoginInfo = getSavedLoginInfo();

        if (!AppHelper.isMusicPackage() && !AppHelper.isNewsPackage()) {
            // Both a non-empty auth_token and a saved user are required; without either, the code
            // skips the refresh and goes straight to a guest login.
            if(null != savedLoginInfo && !TextUtils.isEmpty(savedLoginInfo.auth_token)
                    && savedLoginInfo.user != null) {

                new RefreshAuthTokenRequest().refreshAuthToken(applicationContext, savedLoginInfo.auth_token, new LoadListenerAdapter<LoginRemoteData>() {
                    @Override
                    public void onError(RequestTracker tracker, int statusCode, String message) {
                        super.onError(tracker, statusCode, message);

                        // 410 the token has expired. We should clear saved login info then login as guest.
                        if (statusCode == 410) {
                            User.getInstance().clear();
                            String toastTxt = applicationContext.getResources().getString(R.string.login_expired);
                            ToastUtils.showToast(applicationContext, toastTxt);
                            guestLogin(createGuestRetryCallback());
                        } else {
                            // Any error other than 410 keeps the saved session and reports its
                            // stored status to the listener, for example a saved status of 1
                            // producing guestLoginSuccess.
                            if (null != loginStateListener) {
                                ThreadUtils.runOnUiThread(() -> notifyLoginState(savedLoginInfo));
                            }
                        }
                    }

                    private void notifyLoginState(LoginInfo savedLoginInfo) {
                        // Status 0 maps to a full login and 1 to a guest login; any other value
                        // sends no notification.
                        switch (savedLoginInfo.user.status) {
                            case 0:
                                loginStateListener.loginSuccess();
                                break;
                            case 1:
                                loginStateListener.guestLoginSuccess();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(LoginRemoteData remoteData, RequestTracker tracker) {
                        super.onSuccess(remoteData, tracker);

                        // A non-zero status, such as 1 for a guest, clears the current User before
                        // the refreshed data is saved; status 0 saves over it without clearing.
                        if (remoteData.data.user.status != 0) {
                            User.getInstance().clear();
                        }
                        User.saveUserInfo(remoteData.data);

                        if (null != loginStateListener) {
                            ThreadUtils.runOnUiThread(() -> notifyRemoteLoginState(remoteData));
                        }
                    }

                    private void notifyRemoteLoginState(LoginRemoteData remoteData) {
                        switch (remoteData.data.user.status) {
                            case 0:
                                loginStateListener.loginSuccess();
                                break;
                            case 1:
                                loginStateListener.guestLoginSuccess();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                guestLogin(createGuestRetryCallback());
            }
        } else {
            String thirdAuthStr = SharedPrefUtils.getInstance(applicationContext).getString(THIRD_AUTH_INFO_KEY);
            // Stays null when parsing throws, which sends autoLoginWithThirdParty to its
            // guest-login branch.
            AuthInfoWrapper authInfoWrapper = null;
            try {
                authInfoWrapper = GsonUtils.fromJson(thirdAuthStr, AuthInfoWrapper.class);
            } catch (Exception e) {
                // Clear the unreadable saved data.
                clearAuthInfo();
            }

            // Any failure here, including a guest-login fallback that fails, schedules
            // retryAutoLogin.
            autoLoginWithThirdParty(authInfoWrapper, new LoginCallback() {
                @Override
                public void onFailure() {
                    retryAutoLogin();
                }

                // Ignored because this auto path passes no context and shows no progress UI; only
                // failure matters here.
                @Override
                public void onSuccess(LoginInfo loginInfo) {

                }

                @Override
                public void onHideProgress() {

                }
            });
        }
    }

    /**
     * Posts one check to the main looper after 5000 ms. The check stops when retryCount exceeds 60
     * or a full or guest login already exists. When the network is down, nothing further is
     * scheduled, and a later reconnect reaches autoLogin through onConnectivityChanged instead.
     * The counter is raised right after autoLogin starts, before its asynchronous result arrives.
     */
    private void retryAutoLogin() {
        // retry auto login if failed after 5 seconds later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (retryCount > 60) return;

                if (User.getInstance().isLogin() || User.getInstance().isGuestLogin() ) {
                    LogUtils.debug(TAG, "retryAutoLogin() user has login.");
                    return;
                }

                if(NetworkManager.isNetworkConnected(true)){
                    LogUtils.debug(TAG, "retryAutoLogin...");
                    autoLogin();
                    retryCount++;
                }
            }
        }, 5000);
    }

    /**
     * Platform 1 logs in with the stored Facebook data, and platform 2 waits for AuthManager's
     * Google sign-in callback. Anything else, including a null wrapper, falls back to a guest
     * login. For Google, nothing happens until AuthManager invokes that callback, and a null
     * wrapper there also ends in a guest login.
     */
    private void autoLoginWithThirdParty(AuthInfoWrapper authInfoWrapper, LoginCallback callback) {
        if (null != authInfoWrapper && authInfoWrapper.platform == 1) {
            // Passing true and a null context marks this as an automatic login, so no UI context
            // reaches the request or the task award.
            loginWithFacebook(authInfoWrapper.fbAuthInfo, true, callback, null);
        } else if (null != authInfoWrapper && authInfoWrapper.platform == 2) {
            AuthManager.getInstance().setSignInCallback(new GoogleLoginProvider.SignInCallback() {

                @Override
                public void onSuccess(AuthInfoWrapper authInfoWrapper) {
                    if (null != authInfoWrapper) {
                        loginWithGoogle(authInfoWrapper.gAuthInfo, true, callback, null);
                    } else {
                        guestLogin(callback);
                    }
                }

            });
        } else {
            guestLogin(callback);
        }
    }

    /**
     * Guest login takes two requests. The first fetches a token for the guest device id and a
     * fresh random string, and the second sends that token, its ts and salt, and the same random
     * string, so both must share rndNum. Every failure branch clears User before calling
     * onFailure, and success clears, saves, notifies and then resets retryCount.
     */
    private void guestLogin(final LoginCallback callback) {
        final String rndNum = RandomStrings.randomString();
        new GuestTokenRequest().requestGuestToken(NetworkManager.getInstance().getGuestDeviceId(), rndNum,
                new NoOpResultListener<GuestTokenRemoteData>() {
                    @Override
                    public void onSuccess(GuestTokenRemoteData guestTokenRemoteData, RequestTracker tracker) {
                        super.onSuccess(guestTokenRemoteData, tracker);

                        // get guest token successfully, then request guest login
                        if (null != guestTokenRemoteData && guestTokenRemoteData.dataIsValid()) {
                            new GuestLoginRequest().requestGuestLogin(guestTokenRemoteData.data.token, guestTokenRemoteData.data.ts,
                                    rndNum, guestTokenRemoteData.data.salt, new NoOpResultListener<GuestLoginRemoteData>() {
                                        @Override
                                        public void onSuccess(GuestLoginRemoteData guestLoginRemoteData, RequestTracker tracker) {
                                            super.onSuccess(guestLoginRemoteData, tracker);

                                            if (null != guestLoginRemoteData && guestLoginRemoteData.dataIsValid()) {
                                                // The current User is cleared before the guest data
                                                // is saved, so fields from an earlier account are
                                                // not carried into the guest session.
                                                User.getInstance().clear();
                                                User.saveUserInfo(guestLoginRemoteData.data);

                                                if (null != loginStateListener) {
                                                    ThreadUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loginStateListener.guestLoginSuccess();
                                                        }
                                                    });
                                                }

                                                // Called directly on the thread that delivered the
                                                // response, unlike the listener notification just
                                                // above, which is posted to the UI thread.
                                                if (null != callback) {
                                                    callback.onSuccess(guestLoginRemoteData.data);
                                                }
                                                retryCount = 0;
                                            } else {
                                                clearUser();
                                                if (null != callback) {
                                                    callback.onFailure();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(RequestTracker tracker, int statusCode, String message) {
                                            super.onError(tracker, statusCode, message);

                                            clearUser();
                                            if (null != callback) {
                                                callback.onFailure();
                                            }
                                        }
                                    });
                        } else {
                            clearUser();
                            if (null != callback) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(RequestTracker tracker, int statusCode, String message) {
                        super.onError(tracker, statusCode, message);
                        clearUser();
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                });
    }

    private void clearUser() {
        User.getInstance().clear();
    }

    public boolean requireLogin(Context context) {
        return requireLoginFrom(context, new LoginFrom(""));
    }

    public boolean requireLoginFrom(Context context, LoginFrom from) {
        return requireLoginWithReport(context, from, "");
    }

    /**
     * Login predicate with report:
     * If user has login, just return true, otherwise open a login page and return false.
     */
    public boolean requireLoginWithReport(Context context, LoginFrom from, String trigger) {
        // Only a full login counts, since isGuestLogin is not checked, so a guest session still
        // opens a login page and returns false. The plain login page is used when the remote
        // config value is 0 or less, or when the report ext is "live"; otherwise the guide login
        // page opens. For example, a config value of 1 with any other ext opens the guide page.
        if(User.getInstance().isLogin()) {
            return true;
        } else if (RemoteConfigHelper.getLong3(R.string.fbr_login_full) <= 0 ||
                "live".equals(from.getReportExt())) {
            Navigator.openLogin(context, from, trigger);
        } else {
            Navigator.openGuideLogin(context, from, trigger);
        }
        return false;
    }

    // The callers name the login gate checkLogin (and checkLoginFrom, ensureLogin, isLoggedIn,
    // login, startLogin): each is one of the requireLogin* predicates above.
    public boolean checkLogin(Context context) { return requireLogin(context); }
    public boolean checkLogin(Context context, LoginFrom from) { return requireLoginFrom(context, from); }
    /**
     * The third argument is named title here but is passed through as the report trigger.
     */
    public boolean checkLogin(Context context, LoginFrom from, String title) { return requireLoginWithReport(context, from, title); }
    public boolean checkLoginFrom(Context context, LoginFrom from, String title) { return requireLoginWithReport(context, from, title); }
    public boolean ensureLogin(Context context, LoginFrom from) { return requireLoginFrom(context, from); }
    /**
     * Despite its name, this opens a login page when the user is not fully logged in, so it is not
     * a side-effect-free query.
     */
    public boolean isLoggedIn(Context context) { return requireLogin(context); }
    public boolean login(Context context) { return requireLogin(context); }
    public boolean login(Context context, LoginFrom from) { return requireLoginFrom(context, from); }
    public boolean startLogin(Context context) { return requireLogin(context); }
    public boolean startLogin(Context context, LoginFrom from) { return requireLoginFrom(context, from); }

    /**
     * Clears User, both stored preference values and the AuthManager session, notifies the
     * listener, and then immediately starts a guest login with retries. The result is that a
     * logged-out app ends up in a guest session.
     */
    public void logout(Context context){
        User.getInstance().clear();
        clearAuthInfo();
        clearLoginInfo();
        AuthManager.getInstance().logout();
        
        if (null != loginStateListener) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginStateListener.logOut();
                }
            });
        }

        guestLogin(createGuestRetryCallback());
    }

    /**
     * On failure, this waits 5000 ms and then runs the same checks as retryAutoLogin: the retry
     * limit, any existing login, and network state. If those pass, it starts a new guest login
     * with a fresh callback from this method. The chain therefore continues until a guest login
     * succeeds, retryCount passes 60, a login appears, or the network is down when a check runs.
     */
    private LoginCallback createGuestRetryCallback() {
        return new LoginCallback() {
            @Override
            public void onFailure() {
                // retry guest login if failed 5 seconds later.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (retryCount > 60) return;

                        if (User.getInstance().isLogin() || User.getInstance().isGuestLogin()) {
                            LogUtils.debug(TAG, "guestRetryLogin: user has login.");
                            return;
                        }

                        if (NetworkManager.isNetworkConnected(true)) {
                            // Check network before to avoid unnecessary request.
                            LogUtils.debug(TAG, "retry guest login...");
                            guestLogin(createGuestRetryCallback());
                            retryCount++;
                        }
                    }
                }, 5000);
            }

            @Override
            public void onSuccess(LoginInfo loginInfo) {

            }

            @Override
            public void onHideProgress() {

            }
        };
    }

    /**
     * Stored as Gson JSON under LOGIN_INFO_KEY, which autoLogin later reads through
     * getSavedLoginInfo; a null value is ignored.
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        if (null == loginInfo) {
            return;
        }

        String savedLoginInfoStr = GsonUtils.toJson(loginInfo);
        SharedPrefUtils.getInstance(applicationContext).putString(LOGIN_INFO_KEY, savedLoginInfoStr);
    }

    /**
     * Returns null for an empty stored value, including one written by clearLoginInfo, and also
     * when parsing throws. A non-empty value is also passed to User.saveUserInfo before returning,
     * so reading the saved info loads it into User.
     */
    public LoginInfo getSavedLoginInfo(){
        String savedLoginInfoStr = SharedPrefUtils.getInstance(applicationContext).getString(LOGIN_INFO_KEY);

        if (TextUtils.isEmpty(savedLoginInfoStr)) {
            return null;
        }

        LoginInfo loginInfo = null;
        try {
            loginInfo = GsonUtils.fromJson(savedLoginInfoStr, LoginInfo.class);
        }catch (Exception e){}

        User.saveUserInfo(loginInfo);
        return loginInfo;
    }

    /**
     * An empty string is what getSavedLoginInfo treats as no saved login.
     */
    public void clearLoginInfo() {
        SharedPrefUtils.getInstance(applicationContext).putString(LOGIN_INFO_KEY, "");
    }

    /**
     * Each change posts its own check one second later, and that check reads the network state
     * again rather than using the parameter. If the network is up and nobody is logged in, it
     * starts autoLogin. It does not check the retry limit, so a reconnect starts autoLogin even
     * after the delayed retries have stopped, and its increment counts toward that limit.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // try auto login 1 second after the network status changed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isConnected = NetworkManager.isNetworkConnected(true);
                LogUtils.debug(TAG, "onNetworkStatusChanged() isNetworkConnected: " + isConnected);

                if(isConnected){
                    if (User.getInstance().isGuestLogin() || User.getInstance().isLogin() ) {
                        LogUtils.debug(TAG, "onNetworkStatusChanged() user has login.");
                        return;
                    }
                    LogUtils.debug(TAG, "onNetworkStatusChanged begin autoLogin...");
                    autoLogin();
                    retryCount++;
                }
            }
        }, 1000);
    }
}
