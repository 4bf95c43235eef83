// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** Entry point: hands out the local services and reports the login status. */
public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalIm.get().init(context, info, options);
    }

    public static void initSDK() {
        LocalIm.get().setSdkReady();
    }

    public static <T> T getService(Class<T> clazz) {
        return LocalIm.get().getService(clazz);
    }

    public static StatusCode getStatus() {
        return LocalIm.get().getStatus();
    }

    public static void toggleNotification(boolean on) {
        LocalIm.get().setNotificationEnabled(on);
    }
}
