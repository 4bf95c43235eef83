/*
 * Holds the AuthCallback that subclasses notify; when it is null, results are dropped.
 */
package com.DraleRel.login.auth.provider;

import com.DraleRel.login.auth.contract.AuthCallback;

public abstract class AbstractLoginProvider {

    AuthCallback callback;

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
