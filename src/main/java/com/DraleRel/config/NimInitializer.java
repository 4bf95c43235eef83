/*
 * Sets up the NetEase IM SDK. initNim builds login info from the current user's IM credentials and
 * an options object, then passes both to NIMClient.init. The options cover the storage path, push
 * config, status-bar notification style, notifier text and user info provider. In the main process
 * only, initNim also registers the attachment parser, message filter, notification toggle and push
 * click handler. initSdkOnce runs NIMClient.initSDK at most once per process. The class also keeps
 * a '#'-separated list of session ids per account in the "chat_config" store, which
 * updateChatConfigList edits and isChatNotInList reads.
 */
package com.DraleRel.config;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.chat.push.NotificationClickHandler;
import com.DraleRel.circle.chat.attachment.CustomAttachParser;
import com.DraleRel.message.im.chat.filter.ChatMessageFilter;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.setting.SettingPrefs;
import com.DraleRel.splash.SplashActivity;
import com.peldavo.gids.baselibs.process.ProcessState;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;

/**
 * 网易云信SDK配置项
 */
 
public class NimInitializer {

    public static volatile int notifyStatus;
    public static volatile int notifyMode;
    
    private static boolean sdkInitialized;

    public final static String adminDirName = AppHelper.getImPrefix() + "admin";
    public static void initNim(Context context) {
        // buildLoginInfo may return null. The options are built before init runs, and
        // buildStatusBarConfig reads resources through AppContext, so that context must already be
        // set.
        NIMClient.init(context, buildLoginInfo(), buildSdkOptions(context));

        // Other processes get only the base init above.
        if (ProcessState.isMainProcess()) {
            // 注册自定义消息附件解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

            // 注册消息过滤器
            NIMClient.getService(MsgService.class).registerIMMessageFilter(new ChatMessageFilter());

            NIMClient.toggleNotification(SettingPrefs.isNotificationEnabled());
            NIMPushClient.registerMixPushMessageHandler(new NotificationClickHandler());
        }
    }

    public static final RecordType audioRecordType = RecordType.AAC;

    /**
     * Both account and token must be non-empty; otherwise null is returned and no credentials
     * reach init.
     */
    private static LoginInfo buildLoginInfo() {
        String account = User.getInstance().getYunxinAccount();
        String token = User.getInstance().getYunxinToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    public static void initSdkOnce() {
        // A static flag guards this block so initSDK and the notification toggle run only once per
        // process. The flag is set only after initSDK returns.
        if (!sdkInitialized) {
            NIMClient.initSDK();
            sdkInitialized = true;
            NIMClient.toggleNotification(SettingPrefs.isNotificationEnabled());
        }
    }
    private static SDKOptions buildSdkOptions(Context context) {
        SDKOptions options = new SDKOptions();

        options.appKey = "YOUR_NIM_APP_KEY";
        // sdk提供数据缓存路径
        options.sdkStorageRootPath = getSdkStoragePath(context) + "/nim";
        options.preloadAttach = true;
        options.asyncInitSDK = false;
        options.thumbnailSize = 500;
        options.disableAwake = true;
        MixPushConfig push_config = new MixPushConfig();
        push_config.fcmCertificateName = "risapp";
        options.mixPushConfig = push_config;

        // 通知栏显示项配置
        options.statusBarNotificationConfig = buildStatusBarConfig();

        // This static field is initialized when the class loads, before initNim can call
        // buildSdkOptions, so it is set by the time it is read here.
        options.messageNotifierCustomization = notifierCustomization;

        // 设置用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider();
        return options;
    }

    /**
     * Every hook returns null so the SDK's own text is used, including for the revoke tip.
     */
    private static MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeRevokeMsgTip(String s, IMMessage iMMessage) {
            return null;
        }
    };

    // 通知时sdk需要的图片和log目录
    private static String getSdkStoragePath(Context context) {
        // Prefers the canonical path of the app's external cache directory. When that directory is
        // null, or resolving it throws, it falls back to the external storage root followed by the
        // package name.
        String sdkPath = null;
        try {
            // 优先获取外部cache目录
            if (context.getExternalCacheDir() != null) {
                sdkPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sdkPath)) {
            sdkPath = Environment.getExternalStorageDirectory() + "/"
                    + context.getPackageName();
        }
        return sdkPath;
    }

    /**
     * 更新群组配置,新加群组或者退出
     * 
     * @param sessionId
     * @param isDelete
     *            就是删
     */
    public static void updateChatConfigList(String sessionId, boolean isDelete) {
        // The list is a single '#'-joined string of session ids, stored in "chat_config" under the
        // current IM account, for example "a#b#c".
        String string = SpUtils.getString("chat_config", User.getInstance().getYunxinAccount(), "");
        String[] split = string.split("#");
        if (split != null) {
            for (String entry : split) {
                // Finding the id ends the method. With isDelete set, the string is rebuilt without
                // it, so "a#b#c" minus "b" gives "a#c". Without isDelete nothing is written, so an
                // id is never added twice.
                if (TextUtils.equals(entry, sessionId)) {
                    if(isDelete){
                        // 去掉该项后用#重新拼接其余项
                        StringBuilder replace = new StringBuilder();
                        for (String other : split) {
                            if (!TextUtils.equals(other, entry)) {
                                if (replace.length() > 0) {
                                    replace.append("#");
                                }
                                replace.append(other);
                            }
                        }
                        SpUtils.put("chat_config", User.getInstance().getYunxinAccount(), replace.toString());
                    }
                    //退出了群组/或者更新了
                    return;
                }
            }
        }
        // Reached only when the id is absent, so deleting an absent id does nothing. Adding
        // appends the id, or stores it alone when the list is empty: "a#c" plus "d" gives "a#c#d".
        if (!isDelete) {
            //不是删除那么加群
            String string3;
            if (!TextUtils.isEmpty(string)) {
                string3 = string+"#" + sessionId;
            } else {
                string3 = sessionId;
            }
            SpUtils.put("chat_config", User.getInstance().getYunxinAccount(), string3);
        }
    }

    /**
     * 目前群不在需要通知的群组中，那么就true
     * 
     * @param sessionId
     * @return
     */
    public static boolean isChatNotInList(String sessionId) {
        // Returns true when sessionId matches none of the '#'-separated ids saved for the current
        // account. An empty saved string splits into one empty entry.
        String string = SpUtils.getString("chat_config", User.getInstance().getYunxinAccount(), "");
        String[] split = string.split("#");
        if (split != null) {
            for (String entry : split) {
                if (TextUtils.equals(entry, sessionId)) {
                    return false;
                }
            }
        }
        return true;

    }

    private static StatusBarNotificationConfig buildStatusBarConfig() {
        StatusBarNotificationConfig statusBarConfig = new StatusBarNotificationConfig();
        // Tapping a notification opens SplashActivity. The LED blinks green, 1000 ms on and 1500
        // ms off, notifications are not folded and a badge is shown.
        statusBarConfig.notificationEntrance = SplashActivity.class;
        statusBarConfig.notificationSmallIconId = R.mipmap.notification_icon;
        statusBarConfig.notificationColor = AppContext.getContext().getResources().getColor(R.color.white_bg);
        statusBarConfig.notificationFolded = false;
        statusBarConfig.ledARGB = Color.GREEN;
        statusBarConfig.ledOnMs = 1000;
        statusBarConfig.ledOffMs = 1500;
        statusBarConfig.showBadge = true;

        return statusBarConfig;
    }
}
