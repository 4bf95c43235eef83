// Stand-in for the sign-in services (Facebook Login, Google Sign-In) where they can't run: under
// Robolectric there is no Facebook app, no browser and no Google Play services. It hands the app a
// local account, built as the SDKs' own result objects (com.facebook.login.LoginResult with its
// AccessToken, and GoogleSignInAccount), so the app's login goes on as after a real sign-in and
// sends the account id and token to the server (user/oauth/facebook|google/login). One account a
// platform, kept in the app's preferences; a test's own call (setAccount) may choose another.
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class LocalSignIn {

    private static final String PREFS = "local_signin_accounts";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static volatile Boolean forced;
    private static volatile String accountId;
    private static volatile String accountName;
    private static volatile String accountEmail;

    private LocalSignIn() {
    }

    /** whether sign-in goes through this stand-in: under Robolectric, or when a test says so */
    public static boolean isActive() {
        if (forced != null) {
            return forced;
        }
        return "robolectric".equals(Build.FINGERPRINT) || Boolean.getBoolean("signin.local");
    }

    public static void setActive(Boolean active) {
        forced = active;
    }

    /** the account the next sign-ins hand out (null: the stored local account) */
    public static void setAccount(String id, String name, String email) {
        accountId = id;
        accountName = name;
        accountEmail = email;
    }

    /** signs in with Facebook: the callback hears onSuccess with the local account, on the main thread */
    public static void logInWithReadPermissions(Context context, Collection<String> permissions,
                                                final FacebookCallback<LoginResult> callback) {
        final LoginResult result = facebookLogin(context, permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public static LoginResult facebookLogin(Context context, Collection<String> permissions) {
        String userId = id(context, "facebook");
        Set<String> granted = permissions == null ? new HashSet<String>() : new HashSet<String>(permissions);
        long now = System.currentTimeMillis();
        AccessToken token = new AccessToken(
                "local-fb-" + UUID.randomUUID(),
                appId(context),
                userId,
                granted,
                Collections.<String>emptySet(),
                Collections.<String>emptySet(),
                AccessTokenSource.WEB_VIEW,
                new Date(now + 60 * DAY_MS),
                new Date(now),
                new Date(now + 90 * DAY_MS));
        return new LoginResult(token, granted, Collections.<String>emptySet());
    }

    /** signs in with Google: the local account */
    public static GoogleSignInAccount googleAccount(Context context) {
        String id = id(context, "google");
        String name = accountName != null ? accountName : "Local User";
        String email = accountEmail != null ? accountEmail : "user" + id + "@local.test";
        Set<Scope> scopes = new HashSet<>();
        scopes.add(new Scope("email"));
        scopes.add(new Scope("profile"));
        long expiresSecs = System.currentTimeMillis() / 1000 + 3600;
        return GoogleSignInAccount.zaa(id, "local-g-" + UUID.randomUUID(), email, name, name, "",
                null, expiresSecs, id, scopes);
    }

    /** forgets the stored accounts */
    public static void signOut(Context context, String platform) {
        if (context != null) {
            prefs(context).edit().remove(platform).apply();
        }
    }

    private static String id(Context context, String platform) {
        if (accountId != null) {
            return accountId;
        }
        if (context == null) {
            return "1000000001";
        }
        SharedPreferences sp = prefs(context);
        String id = sp.getString(platform, null);
        if (id == null) {
            id = String.valueOf(1000000000L + new Random().nextInt(900000000));
            sp.edit().putString(platform, id).apply();
        }
        return id;
    }

    private static String appId(Context context) {
        try {
            return com.facebook.FacebookSdk.isInitialized() ? com.facebook.FacebookSdk.getApplicationId() : "local";
        } catch (RuntimeException e) {
            return "local";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
