/*
 * Fixes the RemoteDataLoader result type to LoginRemoteData for the Facebook and Google login
 * requests.
 */
package com.DraleRel.login.request;

import com.DraleRel.login.model.LoginRemoteData;
import com.peldavo.dralerel.network.RemoteDataLoader;

public abstract class LoginBaseRequest extends RemoteDataLoader<LoginRemoteData> {

    private final String tag = "LoginBaseRequest";
}
