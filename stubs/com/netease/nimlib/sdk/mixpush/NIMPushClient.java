// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.local.LocalIm;

public class NIMPushClient {
    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        LocalIm.get().setMixPushHandler(handler);
    }
}
