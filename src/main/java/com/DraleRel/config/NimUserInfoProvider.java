/*
 * Supplies names and avatars for the IM SDK's message notifications. For one-to-one sessions, both
 * notifier methods create a fresh instance to hold the result and query the session's recent
 * messages. They then block on a CountDownLatch for up to 1000 ms while a callback stores the
 * nickname taken from the first message's remote extension. The name method returns that nickname.
 * The avatar method returns no bitmap when a nickname was found; otherwise it loads the team icon
 * or user avatar from its URL.
 */
package com.DraleRel.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class NimUserInfoProvider implements UserInfoProvider {
    

    /**
     * Written by the query callbacks and read after the wait. Each query uses its own fresh
     * instance, so a timeout or an empty result yields null.
     */
    volatile String lastRemoteExtension;
    
    @Override
    public UserInfo getUserInfo(String account) {
        // No profile is supplied here for general user info lookups.
        return null;
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account,
            String sessionId, SessionTypeEnum sessionType) {
        NimUserInfoProvider result = new NimUserInfoProvider();
        // Only one-to-one sessions are queried. For other types the fresh holder is never written,
        // so null is returned.
        if (sessionType == SessionTypeEnum.P2P) {
            CountDownLatch latch = new CountDownLatch(1);
            NIMClient
                    .getService(MsgService.class)
                    .queryMessageListEx(
                            MessageBuilder.createEmptyMessage(account,
                                    sessionType, 0),
                            QueryDirectionEnum.QUERY_OLD, 20, false)
                    .setCallback(new NameQueryCallback(result, latch));
            try {
                // The await result is ignored. On timeout or interruption the method returns
                // whatever the callback has written, which is null if it has not run yet.
                latch.await(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result.lastRemoteExtension;
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
        /**
         * 注意：这里最好从缓存里拿，如果读取本地头像可能导致UI进程阻塞，导致通知栏提醒延时弹出。
         */
        String url = null;
        Bitmap rebookBmp = null;
        switch (sessionType){
            case Team:
                // The team icon comes from a blocking team lookup; if no team is found, the URL
                // stays null.
                Team t = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
                if (t != null) {
                    url = t.getIcon();
                }
                break;
            case P2P:
                NimUserInfoProvider result = new NimUserInfoProvider();
                CountDownLatch latch = new CountDownLatch(1);
                NIMClient
                        .getService(MsgService.class)
                        .queryMessageListEx(
                                MessageBuilder.createEmptyMessage(sessionId,
                                        sessionType, 0),
                                QueryDirectionEnum.QUERY_OLD, 20, false)
                        .setCallback(new AvatarQueryCallback(result, latch));
                try {
                    latch.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A nickname found in the peer's latest message suppresses the avatar entirely.
                if(!TextUtils.isEmpty(result.lastRemoteExtension)){
                    return null;
                }
                NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(sessionId);
                if (info != null) {
                    url = info.getAvatar();
                }
                break;
        }
        if(!TextUtils.isEmpty(url)){
            // Only a non-empty URL is loaded; every other path returns null.
            return ImageLoader.loadBitmap(url, 2L);
        }

        return rebookBmp;
    }


}
