/*
 * Runs Google sign-in and reports the account, converted with AuthInfoWrapper.parse, to an
 * AuthCallback or a SignInCallback. init builds the sign-in client. startLogin launches its
 * sign-in intent under requestCode, and onActivityResult turns the returned intent into a success
 * or an error message. silentSignIn tries to get the account without any UI and reports it either
 * at once or when the task completes. When LocalSignIn is active, the account comes from
 * LocalSignIn.googleAccount instead of Play services.
 */
package com.DraleRel.login.auth.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.R;
import com.DraleRel.login.auth.contract.AuthCallback;
import com.DraleRel.login.auth.contract.LoginProvider;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.peldavo.gids.baselibs.utils.AppKeys;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import signin.LocalSignIn;

/**
 * google login
 */
public class GoogleLoginProvider extends AbstractLoginProvider implements LoginProvider {

    private final String tag = "GoogleLogin";

    private Context context;
    private GoogleSignInClient signInClient;

    /**
     * Tags the sign-in intent; onActivityResult ignores every other code, which matters because
     * AuthManager forwards all results to both providers.
     */
    private final int requestCode = 9001;

    public GoogleLoginProvider(Context context, AuthCallback callback){
        this.context = context;
        setCallback(callback);
    }

    @Override
    public void init() {
        LogUtils.debug(tag, "onCreate() called");
        // The same server key is passed for both the ID token and the server auth code, and the
        // email is requested as well.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppKeys.getInstance().get("KEY_GOOGLE_SERVER"))
                .requestServerAuthCode(AppKeys.getInstance().get("KEY_GOOGLE_SERVER"))
                .requestEmail()
                .build();

        // startLogin and logout use signInClient without a null check, so init must run first;
        // silentSignIn calls init itself when the client is missing.
        signInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (requestCode == GoogleLoginProvider.this.requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if (account != null){
                    if(callback != null){
                        callback.onSuccess(AuthInfoWrapper.parse(account));
                    }
                } else {
                    // A null account reports onError(null), while an ApiException reports a
                    // string.
                    LogUtils.debug(tag, "account empty.");
                    if(callback != null){
                        callback.onError(null);
                    }
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                String error = "";
                // Only NETWORK_ERROR gets a localized message; any other status code sends an
                // empty string.
                if (e.getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                    error = context.getResources().getString(R.string.error_checknetwork);
                }
                if(callback != null){
                    callback.onError(error);
                }
            }
        }
    }

    @Override
    public void detach() {
        callback = null;
    }

    @Override
    public void startLogin(Activity activity) {
        if (activity == null) {
            return;
        }

        // Without Google Play services (local runs) the sign-in stand-in gives the account.
        if (LocalSignIn.isActive()) {
            final AuthInfoWrapper account = AuthInfoWrapper.parse(LocalSignIn.googleAccount(activity));
            // Posting to the decor view delivers the result on the UI thread after startLogin has
            // returned; callback is read at that point, so a detach() in between drops the result.
            activity.getWindow().getDecorView().post(() -> {
                if (callback != null) {
                    callback.onSuccess(account);
                }
            });
            return;
        }

        // When Play services are missing or unusable, an error with localized text is reported and
        // no intent is started.
        if(!isPlayServicesAvailable(activity)){
            if(callback != null){
                callback.onError(activity.getResources().getString(R.string.google_play_not_install));
            }
            return;
        }

        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, requestCode);
    }

    /**
     * The callback parameter shadows the inherited AuthCallback field, so results go only to this
     * SignInCallback, and onSuccess is also used to signal that there is no account.
     */
    public void silentSignIn(SignInCallback callback) {
        if (LocalSignIn.isActive()) {
            if (callback != null) {
                callback.onSuccess(AuthInfoWrapper.parse(LocalSignIn.googleAccount(context)));
            }
            return;
        }
        if(signInClient==null){
            init();
        }

        if(!isPlayServicesAvailable(context)){
            if(callback != null){
                // A null authInfo here means the account could not be checked because Play
                // services are unavailable.
                callback.onSuccess(null);
            }
            return;
        }

        Task<GoogleSignInAccount> task = signInClient.silentSignIn();

        // A missing task is treated the same way as having no account.
        if(task==null){
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        if (task.isSuccessful()) {
            // There's immediate result available.
            GoogleSignInAccount account = task.getResult();
            if (callback != null) {
                callback.onSuccess(AuthInfoWrapper.parse(account));
            }
        } else {
            // There's no immediate result ready; wait for the async callback.
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    GoogleSignInAccount account = null;
                    try {
                        account = task.getResult(ApiException.class);
                    } catch (ApiException e) {
                        // You can get from apiException.getStatusCode() the detailed error code
                        // e.g. GoogleSignInStatusCodes.SIGN_IN_REQUIRED means user needs to take
                        // explicit action to finish sign-in;
                        // Please refer to GoogleSignInStatusCodes Javadoc for details
                    }
                    // When the task failed, account stays null and onSuccess still receives
                    // parse(null).
                    if (callback != null) {
                        callback.onSuccess(AuthInfoWrapper.parse(account));
                    }
                }
            });
        }
    }

    private boolean isPlayServicesAvailable(Context context){
        if(context == null){
            return false;
        }
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as an update being required, counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Override
    public void logout(){
        if (LocalSignIn.isActive()) {
            return;
        }
        // Relies on init having built signInClient.
        signInClient.signOut();
    }

    /**
     * Receives the result of silentSignIn; there is no error method, so failures also arrive
     * through onSuccess.
     */
    public interface SignInCallback {

        void onSuccess(AuthInfoWrapper authInfo);

    }
}
