package com.DraleRel.fcm.local.keepalive.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Creates this app's account and turns on its periodic sync.
 */
public class AccountHelper {

    /**
     * 添加用户
     */
    public static boolean setupAccount(Context context) {
        if (context == null) {
            return false;
        }

        boolean result;

        try {

            // The name comes from app_name and the type is fixed. setAccountSyncEnabled and
            // hasAccount build the same pair.
            Account account = new Account(context.getString(R.string.app_name), "com.dralerel.wegoo.funny.account");
            AccountManager manager = AccountManager.get(context);


            // hasAccount ignores case, so an account with the same name is added only once.
            boolean isExist = hasAccount(manager, context.getString(R.string.app_name));

            if (!isExist) {
                // Added with an empty password and no user data.
                manager.addAccountExplicitly(account, "", null);
            }

            // The return value is ignored. It can only be false for a null context, which was
            // already ruled out.
            setAccountSyncEnabled(context, true);

            // addPeriodicSync takes seconds: 15 * 60 = 900 s, so one sync every 15 minutes.
            long syncInterval = 15 * 60L;
            Bundle bundle = new Bundle();
            // This authority must equal the one passed to setSyncAutomatically below.
            ContentResolver.addPeriodicSync(account, "com.dralerel.wegoo.funny.account.syncprovider", bundle, syncInterval);

            result = true;

        } catch (Exception e) {

            // Any failure, for example from AccountManager, gives false with nothing logged.
            result = false;
        }

        return result;
    }

    /**
     * 设置系统自动同步开关
     */
    public static boolean setAccountSyncEnabled(Context context, boolean enable) {

        LogUtils.d("SyncAccountHelper", "AccountHelper setAccountSyncEnable");

        if (context == null) {
            return false;
        }

        // Built the same way as in setupAccount. The account does not have to exist yet.
        Account account = new Account(context.getString(R.string.app_name), "com.dralerel.wegoo.funny.account");

        if (enable) {
            // Enabling also switches on the device-wide auto-sync setting if it is off.
            if (!ContentResolver.getMasterSyncAutomatically()) {
                ContentResolver.setMasterSyncAutomatically(true);
            }
            ContentResolver.setSyncAutomatically(account, "com.dralerel.wegoo.funny.account.syncprovider", true);
        } else {
            // Disabling changes only this account's flag and leaves the device-wide setting as it
            // is.
            ContentResolver.setSyncAutomatically(account, "com.dralerel.wegoo.funny.account.syncprovider", false);
        }

        // Always true once the context is non-null.
        return true;
    }

    /**
     * 查询用户是否已经创建
     */
    private static boolean hasAccount(AccountManager am, String accountName) {
        if (am == null || TextUtils.isEmpty(accountName)) {
            return false;
        }
        // Only accounts of this app's type are searched.
        Account[] accounts = am.getAccountsByType("com.dralerel.wegoo.funny.account");

        if (accounts == null) {
            return false;
        }
        for (Account account : accounts) {
            if (account == null) {
                continue;
            }
            if (accountName.equalsIgnoreCase(account.name)) {
                return true;
            }
        }
        return false;
    }
}
