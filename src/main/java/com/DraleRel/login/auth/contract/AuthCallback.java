/*
 * Receives a login outcome: the parsed account, an error text that may be empty or null, or a
 * cancel.
 */
package com.DraleRel.login.auth.contract;

import com.DraleRel.login.auth.model.AuthInfoWrapper;

public interface AuthCallback {

    void onSuccess(AuthInfoWrapper authInfo);

    void onError(String e);

    void onCancel();

}
