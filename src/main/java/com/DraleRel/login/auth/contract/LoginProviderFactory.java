/*
 * Maps a provider code to a new LoginProvider: 1 gives Facebook and 2 gives Google, each bound to
 * the given callback. A null context or any other code returns a provider whose methods do
 * nothing, so callers never get null and need no null checks. Each call returns a new instance.
 */
package com.DraleRel.login.auth.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.login.auth.provider.FacebookLoginProvider;
import com.DraleRel.login.auth.provider.GoogleLoginProvider;

public class LoginProviderFactory {

    public static LoginProvider create(Context context, int loginProvider, AuthCallback callback) {

        if (context != null) {
            // 1: Facebook, 2: Google
            switch (loginProvider) {
                case 1: {
                    return new FacebookLoginProvider(context, callback);
                }

                case 2: {
                    return new GoogleLoginProvider(context, callback);
                }
            }
        }

        return new LoginProvider() {
            @Override
            public void init() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void detach() {

            }

            @Override
            public void logout() {

            }

            @Override
            public void startLogin(Activity activity) {

            }
        };
    }
}
