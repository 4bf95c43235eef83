/*
 * Builds and fires intents for the live room, live list, call and fans-team screens. Each screen's
 * parameters are packed under fixed string keys that the receiving activities read. Every start
 * passes through applyNewTaskFlag, which adds FLAG_ACTIVITY_NEW_TASK when the caller's context is
 * not an Activity, as Android requires for starting an activity from outside an activity task. The
 * fans-team pages share one private helper that encodes the page type and plays a bottom slide-in
 * when launched from an Activity.
 */
package com.dralerel.live.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveStreamBean;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.fans.FansTeamActivity;
import com.dralerel.live.fans.bean.LiveUser;
import com.dralerel.live.ui.activity.CallActivity;
import com.dralerel.live.ui.activity.LiveActivity;
import com.dralerel.live.ui.activity.LiveListActivity;

/**
 * 页面跳转启动器
 */
public class ActivityLauncher {
    
    /**
     * 启动直播页面
     * 
     * @param context 上下文
     */
    public static void startLive(Context context) {
        // Starts LiveActivity with no extras at all.
        Intent intent = new Intent(context, LiveActivity.class);
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
    
    /**
     * 启动直播页面,并携带签到信息
     * 
     * @param context 上下文
     * @param signIn 签到信息
     */
    public static void startLiveWithSignIn(Context context, LiveSignInListResp.LiveSignIn signIn) {
        Intent intent = new Intent(context, LiveActivity.class);
        if (signIn != null) {
            // Added only when present, so key_sign_in is absent rather than null when there is no
            // sign-in.
            intent.putExtra("key_sign_in", signIn);
        }
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
    
    /**
     * 启动观看直播页面(作为观众)
     * 
     * @param context 上下文
     * @param channelId 直播间ID
     * @param hostId 主播ID
     * @param hostName 主播名称
     * @param liveSlogan 直播标题
     * @param cover 直播间背景图
     * @param liveStream 直播流信息
     * @param launchFrom 来源页面类型标识
     */
    public static void startLiveAsViewer(Context context,
                                         String channelId,
                                         String hostId,
                                         String hostName,
                                         String liveSlogan,
                                         String cover,
                                         LiveStreamBean liveStream,
                                         String launchFrom) {
        // Delegates with a null sign-in, which the next method skips, so both entry points build
        // the same bundle.
        startLiveAsViewerWithSignIn(context, channelId, hostId, hostName, liveSlogan, cover, liveStream, null, launchFrom);
    }
    
    /**
     * 启动观看直播页面(作为观众),带签到信息
     * 
     * @param context 上下文
     * @param channelId 直播间ID
     * @param hostId 主播ID
     * @param hostName 主播名称
     * @param liveSlogan 直播标题
     * @param cover 直播间背景图
     * @param liveStream 直播流信息
     * @param signIn 签到信息
     * @param launchFrom 来源页面类型标识
     */
    public static void startLiveAsViewerWithSignIn(Context context,
                                                    String channelId,
                                                    String hostId,
                                                    String hostName,
                                                    String liveSlogan,
                                                    String cover,
                                                    LiveStreamBean liveStream,
                                                    LiveSignInListResp.LiveSignIn signIn,
                                                    String launchFrom) {
        Intent intent = new Intent(context, LiveActivity.class);
        Bundle bundle = new Bundle();
        // Marks the viewer role with false. startLiveByRoomId leaves this key out entirely.
        bundle.putBoolean("is_broadcaster", false);
        bundle.putString("room_id", channelId);
        bundle.putString("broadcaster_id", hostId);
        bundle.putString("slogan", liveSlogan);
        bundle.putString("cover", cover);
        bundle.putString("name", hostName);
        bundle.putString("launchFrom", launchFrom);
        // The stream goes in as a Serializable. A null stream is stored as a null value under
        // key_stream.
        bundle.putSerializable("key_stream", liveStream);
        if (signIn != null) {
            // Put directly on the intent before the bundle is merged in, so both end up in the
            // same extras.
            intent.putExtra("key_sign_in", signIn);
        }
        intent.putExtras(bundle);
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
    
    /**
     * 通过房间ID启动直播页面
     * 
     * @param context 上下文
     * @param roomId 房间ID
     * @param launchFrom 来源页面类型标识
     */
    public static void startLiveByRoomId(Context context, String roomId, String launchFrom) {
        Intent intent = new Intent(context, LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        // Sets need_request to true with only room_id and launchFrom. The viewer launch, by
        // contrast, passes host, title, cover and stream data up front.
        bundle.putBoolean("need_request", true);
        bundle.putString("launchFrom", launchFrom);
        intent.putExtras(bundle);
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
    
    /**
     * 启动直播列表页面
     * 
     * @param context 上下文
     */
    public static void startLiveList(Context context) {
        Intent intent = new Intent(context, LiveListActivity.class);
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
    
    /**
     * 启动通话页面(呼出)
     *
     * @param uid        uid
     * @param channel    频道
     * @param subscriber 对方的uid
     * @param agcsIn     附加参数
     * @param context    上下文
     */
    public static void startOutgoingCall(String uid, String channel, String subscriber, String agcsIn, Context context) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("ecUID", uid);
        intent.putExtra("ecHANEL", channel);
        intent.putExtra("exSubscriber", subscriber);
        // Outgoing calls set ecxxMakeOrRece to LiveConfig.typeAudience. startIncomingCall uses
        // typeBroadcaster, and that is the only difference between the two methods.
        intent.putExtra("ecxxMakeOrRece", LiveConfig.typeAudience);
        intent.putExtra("Ag_CS_IN", agcsIn);
        // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK, so call screens start with it
        // whatever context is passed. applyNewTaskFlag then sets the same value again for
        // non-Activity contexts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
    
    /**
     * 启动通话页面(来电)
     *
     * @param uid        uid
     * @param channel    频道
     * @param subscriber 对方的uid
     * @param agcsIn     附加参数
     * @param context    上下文
     */
    public static void startIncomingCall(String uid, String channel, String subscriber, String agcsIn, Context context) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("ecUID", uid);
        intent.putExtra("ecHANEL", channel);
        intent.putExtra("exSubscriber", subscriber);
        intent.putExtra("ecxxMakeOrRece", LiveConfig.typeBroadcaster);
        intent.putExtra("Ag_CS_IN", agcsIn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
    
    /**
     * 如果context不是Activity类型,添加FLAG_ACTIVITY_NEW_TASK
     * 
     * @param context 上下文
     * @param intent 意图
     */
    public static void applyNewTaskFlag(Context context, Intent intent) {
        // An Activity context leaves the flags untouched, and any other non-null context gets
        // NEW_TASK. setFlags replaces any flags set earlier instead of adding to them.
        if (context != null && intent != null && !(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static void openFansTeamPage(Context context, String userId) {
        // Page type 2 opens InviteFansFragment in FansTeamActivity. userId is stored under
        // ARGS_LIVE_ROOMID.
        startFansTeamActivity(context, 2, null, userId);
    }

    public static void openFansTeamMemberPage(Context context, LiveUser user, String userId) {
        // Page type 3 opens AudienceTeamFragment, with the user and id passed as fragment
        // arguments.
        startFansTeamActivity(context, 3, user, userId);
    }

    public static void openFansTeamRankPage(Context context, LiveUser user, String userId) {
        // Page type 1 opens AnchorTeamFragment, which is also FansTeamActivity's default when the
        // extra is missing.
        startFansTeamActivity(context, 1, user, userId);
    }

    private static void startFansTeamActivity(Context context, int pageType, LiveUser liveUser, String roomId) {
        Intent intent = new Intent(context, FansTeamActivity.class);
        // The page type travels as a direct extra that FansTeamActivity reads before building its
        // fragment. The other values go in the bundle and are added only when non-null.
        intent.putExtra("ARGS_PAGE_TYPE", pageType);
        Bundle bundle = new Bundle();
        if (liveUser != null) {
            bundle.putParcelable("ARGS_LIVE_USER", liveUser);
        }
        if (roomId != null) {
            bundle.putString("ARGS_LIVE_ROOMID", roomId);
        }
        intent.putExtras(bundle);
        applyNewTaskFlag(context, intent);
        context.startActivity(intent);
        // Only an Activity can override its transition. An exit animation of 0 keeps the caller
        // still while FansTeamActivity slides in, matching the bottom_out played when it finishes.
        if (context instanceof Activity) {
            // 从底部滑入
            ((Activity) context).overridePendingTransition(R.anim.bottom_in, 0);
        }
    }
}
