/*
 * Sets up the Facebook SDK and deferred deep-link reporting, then holds one Facebook and one
 * Google LoginProvider and forwards lifecycle calls to them. init(Application) has to run before
 * init(), because it stores the context that init() passes to LoginProviderFactory; with a null
 * context the factory returns do-nothing providers. The AuthCallback set when init() runs is the
 * one handed to both providers, so setCallback must come before init(). onActivityResult, detach
 * and logout forward to whichever providers exist.
 */
package com.DraleRel.login.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.DraleRel.feedops.FeedStatsRequester;
import com.DraleRel.login.auth.contract.AuthCallback;
import com.DraleRel.login.auth.contract.LoginProvider;
import com.DraleRel.login.auth.contract.LoginProviderFactory;
import com.DraleRel.login.auth.provider.GoogleLoginProvider;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppKeys;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.FacebookSdk;

/**
 * 第三方登录的管理者。
 * 可以通过AuthManager注册第三方登录（FacebookLoginProvider/GoogleLoginProvider）
 */
public class AuthManager implements LoginProvider {
    
    private static boolean debugLogging=false;
    private static volatile AuthManager instance = null;

    /**
     * Read only in init(), so replacing it afterwards does not reach providers that were already
     * built.
     */
    private AuthCallback callback;

    private LoginProvider facebookProvider;
    private LoginProvider googleProvider;

    private Context appContext;


    /**
     * The volatile field lets this double-checked locking publish a fully built instance, and the
     * second null check inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static AuthManager getInstance() {
        if(instance==null){
            synchronized (AuthManager.class){
                if(instance==null){
                    instance=new AuthManager();
                }
            }
        }
        return instance;
    }

    private AuthManager(){

    }

    public void init(final Application application) {
        LogUtils.debug("deep_link","init");
        // Kept for init() and setSignInCallback, which pass it to LoginProviderFactory.
        this.appContext = application.getApplicationContext();

        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setApplicationId(AppKeys.getInstance().get("KEY_FB_APP_ID"));

        // App events are activated only after the SDK reports that initialization has finished.
        FacebookSdk.sdkInitialize(application, () -> AuthManager.activateApp(application));

        AppLinkData.fetchDeferredAppLinkData(appContext, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                LogUtils.debug("deep_link","AuthManager onDeferredAppLinkDataFetched() called with: appLinkData = [" + appLinkData + "]");

                // With no deferred link, no stat is sent and the stored counter is left unchanged.
                if (appLinkData == null){
                    return;
                }
                Uri uri = appLinkData.getTargetUri();
                // The stat still fires when the link has no target URI, and carries the text
                // uri_null instead.
                String uriStr = "uri_null";
                if (uri != null){
                    uriStr = uri.toString();
                }
                
                // Only the first deferred deep link is reported
                int deepCount = SharedPrefUtils.getInstance(application).getIntOrDefault("FB_DELAY_DEEP_LINK_COUNT", 0);
                // Worked case: a stored count of 0 dispatches fb_delay_deeplink, saves 1 and
                // reports through FeedStatsRequester; a later fetch reads 1 and only dispatches
                // fb_deeplink_error.
                if (deepCount > 0){
                    StatDispatcher.dispatch("fb_deeplink_error", new StatEntity());
                    return;
                }
                LogUtils.debug("deep_link","AuthManager onDeferredAppLinkDataFetched() uri: "+uri);
                StatDispatcher.dispatch("fb_delay_deeplink", new StatEntity(uriStr));
                SharedPrefUtils.getInstance(application).putInt("FB_DELAY_DEEP_LINK_COUNT", ++deepCount);

                new FeedStatsRequester().reportAction("fb_delay_deeplink", uriStr);
            }
        });
    }

    private static void activateApp(Application application) {
        AppEventsLogger.activateApp(application);
    }


    /**
     * Each call builds new provider instances from the current appContext and callback, then
     * initializes each one.
     */
    @Override
    public void init() {

        // 1: Facebook, 2: Google
        facebookProvider = LoginProviderFactory.create(appContext, 1, callback);
        facebookProvider.init();

        googleProvider = LoginProviderFactory.create(appContext, 2, callback);
        googleProvider.init();
    }

    /**
     * Every result goes to both providers; the Google one ignores request codes other than its
     * own, and the Facebook one passes the result to its CallbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(facebookProvider!=null){
            facebookProvider.onActivityResult(requestCode, resultCode, data);
        }
        if(googleProvider!=null){
            googleProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clearing this field only affects later init() calls; each provider clears its own copy of
     * the callback in its detach.
     */
    @Override
    public void detach() {
        callback=null;

        if(facebookProvider !=null){
            facebookProvider.detach();
        }
        if(googleProvider !=null){
            googleProvider.detach();
        }
    }

    @Override
    public void startLogin(Activity activity) {

    }

    @Override
    public void logout() {

        if(facebookProvider !=null){
            facebookProvider.logout();
        }
        if(googleProvider !=null){
            googleProvider.logout();
        }
    }

    /**
     * Does nothing until init() has created the provider.
     */
    public void startFacebookLogin(Activity activity){
        if(facebookProvider !=null){
            facebookProvider.startLogin(activity);
        }
    }

    public void startGoogleLogin(Activity activity){
        if(googleProvider !=null){
            googleProvider.startLogin(activity);
        }
    }

    /**
     * Builds a fresh Google provider with no AuthCallback instead of using googleProvider;
     * silentSignIn creates its client when needed, and the result goes only to the given
     * SignInCallback. If appContext is null the factory returns the no-op provider, and the
     * callback is never called.
     */
    public void setSignInCallback(GoogleLoginProvider.SignInCallback callback){
        LoginProvider loginProvider = LoginProviderFactory.create(appContext, 2, null);

        if(loginProvider instanceof GoogleLoginProvider){
            ((GoogleLoginProvider) loginProvider).silentSignIn(callback);
        }
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
