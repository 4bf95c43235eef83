/*
 * Answers every account-manager request for the sync account by declining it. editProperties
 * throws, getAuthToken returns an error bundle, and hasFeatures reports false. addAccount,
 * confirmCredentials, getAuthTokenLabel and updateCredentials return null without touching the
 * response. No state is kept between calls.
 */
package com.DraleRel.fcm.local.keepalive.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator for the keep-alive sync account (type "com.dralerel.wegoo.funny.account"). The
 * account exists only so its periodic sync keeps the process alive: it has no password and no
 * tokens, and it is created by AccountHelper, not through the system "add account" screen.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * The context goes only to the superclass; this class stores nothing.
     */
    public AccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Any caller that asks to edit properties gets an UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Returns null and never calls the response.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        Bundle result = new Bundle();
        // The caller receives ERROR_CODE_UNSUPPORTED_OPERATION with a message in place of a token,
        // for any token type.
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "no auth token for the sync account");
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // No label exists for any token type.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        Bundle result = new Bundle();
        // Answers false whatever feature list is passed, so the account never matches a feature
        // query.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
