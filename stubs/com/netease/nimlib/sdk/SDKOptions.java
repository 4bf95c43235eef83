// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public boolean asyncInitSDK;
    public int thumbnailSize;
    public boolean disableAwake;
    public MixPushConfig mixPushConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public MessageNotifierCustomization messageNotifierCustomization;
    public UserInfoProvider userInfoProvider;
}
