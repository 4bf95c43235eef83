package com.DraleRel.fcm.local.keepalive.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Sync adapter for the app's account. A run only logs: it changes no data and leaves syncResult
 * untouched.
 */
public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {

    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        LogUtils.d("SyncAdapter", "SyncAdapter onPerformSync");
    }
}
