/*
 * Provides one shared Retrofit service for the live backend. getInstance lazily builds a single
 * LiveApi, whose constructor asks NetworkClient to create a LiveApiService against BASE_URL, and
 * callers reach the endpoints through getService. Each interface method maps to one relative HTTP
 * path and returns an RxJava Observable of its response type. POST methods marked FormUrlEncoded
 * send their Field arguments as a form body, while GET methods send Query parameters in the URL.
 * The hosts are read from AppHelper's capability object when the class is first initialized, so
 * that object must be ready before LiveApi is touched.
 */
package com.dralerel.live.data.request;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.peldavo.dralerel.network.NetworkClient;
import com.dralerel.live.data.response.AudienceInfoResp;
import com.dralerel.live.data.response.AudienceListResp;
import com.dralerel.live.data.response.BannerInfoResp;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.CallListResponse;
import com.dralerel.live.data.response.CallStatusResp;
import com.dralerel.live.data.response.CreateRoomResp;
import com.dralerel.live.data.response.GiftBagResp;
import com.dralerel.live.data.response.GiftConfResp;
import com.dralerel.live.data.response.GiftResponse;
import com.dralerel.live.data.response.JoinRoomResp;
import com.dralerel.live.data.response.LevelInfoResp;
import com.dralerel.live.data.response.LiveAnimConfResp;
import com.dralerel.live.data.response.LiveBalanceResp;
import com.dralerel.live.data.response.LiveCommentResp;
import com.dralerel.live.data.response.LiveEndRemoteData;
import com.dralerel.live.data.response.LiveGiftPackResp;
import com.dralerel.live.data.response.LiveListResponse;
import com.dralerel.live.data.response.LiveRoomResp;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.data.response.LiveSignInResp;
import com.dralerel.live.data.response.LiveTagResp;
import com.dralerel.live.data.response.LiveTokenResp;
import com.dralerel.live.data.response.LiveUserRoleResp;
import com.dralerel.live.data.response.NoticeResp;
import com.dralerel.live.data.response.ReduceCoinResp;
import com.dralerel.live.data.response.StateHelperResponse;
import com.dralerel.live.data.response.UsePropResp;
import com.dralerel.live.data.response.pk.PkFriendResp;
import com.dralerel.live.data.response.pk.PkInfoResp;
import com.dralerel.live.data.response.pk.PkListResp;
import com.dralerel.live.data.response.pk.PkMatchResp;
import com.dralerel.live.data.response.pk.PkRankResp;
import com.dralerel.live.data.response.pk.PkResultResp;
import com.dralerel.live.fans.bean.ExistInFansTeamRemoteData;
import com.dralerel.live.fans.bean.FansTeamMemberRemoteData;
import com.dralerel.live.fans.bean.FansTeamRemoteData;
import com.dralerel.live.fans.bean.JoinFansTeamRemoteData;
import com.dralerel.live.fans.bean.MyJoinedFansTeamRemoteData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class LiveApi {
    /**
     * Read once during class initialization; it must stay declared above BASE_URL, which
     * concatenates it, because static initializers run in textual order.
     */
    public static final String HOST = com.DraleRel.navigation.AppHelper.getInstance().getCapablity().LemonHostRelease() + "/";
    /**
     * Ends with a slash, so the slash-free relative paths in LiveApiService resolve to BASE_URL
     * plus the path, for example BASE_URL + "live/pk/list".
     */
    public static final String BASE_URL = "https://" + HOST;
    /**
     * Separate base for web pages, built from the web host rather than the API host.
     */
    public static final String H5_URL = "https://" + com.DraleRel.navigation.AppHelper.getInstance().getCapablity().LemonWebHostRelease() + "/";
    /**
     * Created once in the constructor and returned by getService; it is never reassigned.
     */
    private LiveApiService service;
    /**
     * volatile, so a thread that sees a non-null value also sees the fully constructed object in
     * the double-checked locking below.
     */
    private static volatile LiveApi instance;

    public static LiveApi getInstance() {
        // The first check avoids taking the lock once the instance exists.
        if (instance == null) {
            // Locks on the class object so that only one thread at a time can build the instance.
            synchronized (LiveApi.class) {
                // The second check, under the lock, stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new LiveApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the way to obtain one; NetworkClient builds the service against
     * getBaseUrl, which returns BASE_URL.
     */
    private LiveApi() {
        service = NetworkClient.getInstance().create(getBaseUrl(), LiveApiService.class);
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Every caller gets the same service instance built in the constructor.
     */
    public LiveApiService getService() {
        return service;
    }

    /**
     * Parameters named in Field or Query annotations are sent under exactly those keys, and a null
     * String value is left out of the request rather than sent as text.
     */
    public interface LiveApiService {

        /**
         * tagIds goes out unchanged as the single live_tag value, and roomType goes out as decimal
         * text, so 2 becomes room_type=2.
         */
        @FormUrlEncoded
        @POST("live/live/createLiveRoom")
        Observable<CreateRoomResp> createLiveRoom(@Field("live_tag") String tagIds, @Field("slogan") String slogan,
                                         @Field("pic") String pic, @Field("room_type") int roomType);

        /**
         * Sends the room, the report text, the report id and the anchor's uid as four form fields.
         */
        @FormUrlEncoded
        @POST("live/room/RoomReport")
        Observable<DgRemoteData> reportLiveRoom(@Field("room_id") String roomId,
                                       @Field("report_content") String desc, @Field("report_id") String reportId, @Field("uid") String anchorUid);

        /**
         * Sends the prop id, the count and the use flag, together with the broadcaster and the
         * room the prop is used in.
         */
        @FormUrlEncoded
        @POST("live/props/useProps")
        Observable<UsePropResp> useProps(@Field("props_id") String id,
                                @Field("number") int num, @Field("use") int isUse, @Field("broadcaster_uid") String uid, @Field("room_id") String room_id);

        /**
         * Looks up a room by user uid and returns the same response type as getLiveRoomInfo.
         */
        @FormUrlEncoded
        @POST("live/room/getUserLiveRoom")
        Observable<LiveRoomResp> getUserLiveRoom(@Field("uid") String uid);

        /**
         * Takes no parameters and reads the reward account, parsed as a LiveBalanceResp.
         */
        @GET("user/reward/rewardAccount")
        Observable<LiveBalanceResp> reduceCallPrice();


        @GET("live/room/getLiveTag")
        Observable<LiveTagResp> getLiveTags();

        @GET("live/live/liveAnimConf")
        Observable<LiveAnimConfResp> getLiveAnimConf();

        /**
         * Paged room list using page and limit keys; noRoomId fills no_room_id and is dropped from
         * the form when it is null.
         */
        @FormUrlEncoded
        @POST("live/live/liveRoomList")
        Observable<LiveListResponse> getLiveRoomList(@Field("page") int page,
                                            @Field("limit") int pageSize,
                                            @Field("live_ver") int live_ver,
                                            @Field("no_room_id") String noRoomId,
                                            @Field("uid") String userId);

        /**
         * stream is sent as a String here, while other endpoints send stream as an int status.
         */
        @FormUrlEncoded
        @POST("live/room/getLiveRoomInfo")
        Observable<LiveRoomResp> getLiveRoomInfo(@Field("room_id") String roomId,
                                        @Field("stream") String stream);

        /**
         * 获取Live Token
         */
        @GET("live/gettoken")
        Observable<LiveTokenResp> getLiveToken(@Query("live_ver") int live_ver,
                                      @Query("type") int type,
                                      @Query("cname") String roomId,
                                      @Query("uid") String my_uid,
                                      @Query("role") int client);

        /**
         * 进入直播间
         */
        @FormUrlEncoded
        @POST("live/live/joinLiveRoom")
        Observable<JoinRoomResp> joinLiveRoom(@Field("room_id") String roomId);

        /**
         * duration is a long and is sent as its decimal text; the reply is parsed as
         * LevelInfoResp.
         */
        @FormUrlEncoded
        @POST("live/live/watchLiveTime")
        Observable<LevelInfoResp> reportWatchDuration(@Field("room_id") String roomId,
                                             @Field("duration") long duration,
                                             @Field("stream") int streamStatus);

        @FormUrlEncoded
        @POST("live/room/getRoomUserList")
        Observable<AudienceListResp> getRoomUserList(@Field("room_id") String roomId,
                                            @Field("stream") int streamStatus);

        @FormUrlEncoded
        @POST("live/room/getLiveUserInfo")
        Observable<AudienceInfoResp> getLiveUserInfo(@Field("uid") String uid,
                                            @Field("room_id") String roomId,
                                            @Field("broadcaster_uid") String broadcaster_uid);

        /**
         * Posts to the robot join path but parses the reply as JoinRoomResp, the same type
         * joinLiveRoom uses.
         */
        @FormUrlEncoded
        @POST("live/robot/recordJoinLiveRoom")
        Observable<JoinRoomResp> getRobotConfigDuringEnter(@Field("room_id") String roomId);

        /**
         * Sends the same three fields as leaveLiveRoom, but to the robot path.
         */
        @FormUrlEncoded
        @POST("live/robot/recordLeaveLiveRoom")
        Observable<DgRemoteData> robotLeaveLiveRoom(@Field("room_id") String roomId,
                                           @Field("is_tourist") int isTourist,
                                           @Field("live_ver") int live_ver);

        /**
         * type is a String key here, unlike the int type on other endpoints.
         */
        @FormUrlEncoded
        @POST("live/robot/liveInteractionRobot")
        Observable<StateHelperResponse> getRobotInfo(@Field("type") String type,
                                            @Field("room_id") String roomId,
                                            @Field("attention_uid") String attention_uid,
                                            @Field("stream") int streamStatus);

        /**
         * 离开直播间
         */
        @FormUrlEncoded
        @POST("live/live/leaveLiveRoom")
        Observable<DgRemoteData> leaveLiveRoom(@Field("room_id") String roomId,
                                      @Field("is_tourist") int isTourist,
                                      @Field("live_ver") int live_ver);

        /**
         * 删除直播间
         */
        @FormUrlEncoded
        @POST("live/live/deleteRoomList")
        Observable<LiveEndRemoteData> deleteRoomList(@Field("room_id") String roomId);

        /**
         * Sends only the room id, to record a share of that room.
         */
        @FormUrlEncoded
        @POST("live/room/addUserShare")
        Observable<DgRemoteData> share(@Field("room_id") String roomId);


        @FormUrlEncoded
        @POST("live/props/oneYuanPropsGiftbag")
        Observable<LiveGiftPackResp> getOneYuanGiftBag(@Field("uid") String uid);

        /**
         * Sends only the gift bag id; the result is a generic DgRemoteData.
         */
        @FormUrlEncoded
        @POST("live/live/getFreeGiftBag")
        Observable<DgRemoteData> getFreeGiftBag(@Field("gift_bag_id") String id);

        /**
         * Paging here uses page and size query keys.
         */
        @GET("live/props/myProps")
        Observable<GiftBagResp> getMyProps(@Query("type") int type, @Query("page") int page, @Query("size") int size);

        //用户礼物赠送
        @FormUrlEncoded
        @POST("live/gift/userGiveGift")
        Observable<GiftResponse> giveGift(@Field("broadcaster_uid") String broadcaster_uid, @Field("gift_id") int gift_id,
                                 @Field("gift_num") int gift_num, @Field("room_id") String room_id, @Field("gift_type") String gift_type,
                                 @Field("pk_id") String pk_id, @Field("pk_times") int pk_times);

        @FormUrlEncoded
        @POST("live/gift/giftList")
        Observable<GiftConfResp> getGiftList(@Field("live_ver") int live_ver);

        @FormUrlEncoded
        @POST("live/room/addUserComment")
        Observable<LiveCommentResp> addUserComment(@Field("content") String content, @Field("broadcaster_uid") String broadcaster_uid,
                                          @Field("room_id") String roomId, @Field("type") int type);

        /**
         * Sends the room id together with the new picture's URL.
         */
        @FormUrlEncoded
        @POST("live/room/updateRoomPic")
        Observable<DgRemoteData> updateRoomPic(@Field("room_id") String roomId, @Field("image_url") String url);


        /**
         * cancel is a String flag sent as given; addFollowLive sends the same two keys to a
         * different path.
         */
        @FormUrlEncoded
        @POST("live/room/addUserFollow")
        Observable<DgRemoteData> addUserFollow(@Field("author_id") String author_id,
                                      @Field("cancel") String cancel);

        @FormUrlEncoded
        @POST("live/lemon/getUserRole")
        Observable<LiveUserRoleResp> getUserRole(@Field("uid") String uid);

        /**
         * be_report_uid names the reported user, and report_content carries the report text.
         */
        @FormUrlEncoded
        @POST("live/call/callReport")
        Observable<DgRemoteData> callReport(@Field("be_report_uid") String be_report_uid,
                                   @Field("report_content") String report_content);

        @FormUrlEncoded
        @POST("live/call/like")
        Observable<DgRemoteData> callLike(@Field("uid") String uid);

        /**
         * call_id is sent under the key id, and end_call_user names who ended the call.
         */
        @FormUrlEncoded
        @POST("live/call/callStatusNotice")
        Observable<CallStatusResp> callStatusNotice(@Field("status") int status,
                                           @Field("receive_uid") String receive_uid,
                                           @Field("id") String call_id,
                                           @Field("end_call_user") String end_call_user);

        /**
         * Sends only the call id, again under the key id.
         */
        @FormUrlEncoded
        @POST("live/call/callDetection")
        Observable<DgRemoteData> callDetection(@Field("id") String call_id);

        /**
         * Sends only receive_uid and parses the reply as a ReduceCoinResp.
         */
        @FormUrlEncoded
        @POST("live/call/callreduceCoin")
        Observable<ReduceCoinResp> callReduceCoin(@Field("receive_uid") String uid);

        /**
         * The argument named my_uid is sent as broadcaster_uid, alongside the int stream status.
         */
        @FormUrlEncoded
        @POST("live/room/getBroadcasterInfo")
        Observable<BroadcasterInfoResp> getBroadcasterInfo(@Field("broadcaster_uid") String my_uid, @Field("stream") int status);

        /**
         * Paged with page and limit keys, like getLiveRoomList.
         */
        @FormUrlEncoded
        @POST("live/call/callBroadcasterList")
        Observable<CallListResponse> getCallBroadcasterList(@Field("page") int page, @Field("limit") int pageSize);

        /**
         * call_uid is sent under the key initiate_uid.
         */
        @FormUrlEncoded
        @POST("live/call/sendCallPush")
        Observable<DgRemoteData> sendVoipPush(@Field("receive_uid") String receive_uid, @Field("initiate_uid") String call_uid);


        /**
         * Shares the live/pk/report path with pkReport; this form sends the launch and receive
         * room ids and the launcher's uid, but no pk_id.
         */
        @FormUrlEncoded
        @POST("live/pk/report")
        Observable<PkInfoResp> pkInviteReceived(@Field("type") int pkType,
                                       @Field("launch_uid") String launch_uid,
                                       @Field("launch_room_id") String launch_room_id,
                                       @Field("receive_room_id") String receive_room_id,
                                       @Field("event") int event);

        /**
         * Same path as pkInviteReceived; this form names an existing PK by pk_id and adds pk_rule
         * and pk_time.
         */
        @FormUrlEncoded
        @POST("live/pk/report")
        Observable<PkInfoResp> pkReport(@Field("pk_id") String pkId,
                               @Field("type") int pkType,
                               @Field("event") int event,
                               @Field("pk_rule") int pk_rule,
                               @Field("pk_time") int time);

        @FormUrlEncoded
        @POST("live/pk/match")
        Observable<PkMatchResp> joinPkMatch(@Field("room_id") String room_id,
                                   @Field("match_type") int match_type,
                                   @Field("match_uid") String match_uid);


        /**
         * There is no page key here: limit caps the count, and live_ver is sent alongside it.
         */
        @FormUrlEncoded
        @POST("live/live/getLimitLiveRoom")
        Observable<LiveListResponse> getLimitLiveRoom(@Field("limit") int limit, @Field("live_ver") int live_ver);


        @FormUrlEncoded
        @POST("live/live/detection")
        Observable<DgRemoteData> detection(@Field("room_id") String roomId);


        //开始实名认证
        @FormUrlEncoded
        @POST("live/live/liveStartAuthenticateYellow")
        Observable<DgRemoteData> liveStartAuthenticate(@Field("room_id") String roomId, @Query("live_ver") int live_ver);

        @GET("live/notice/list")
        Observable<NoticeResp> getNoticeList();

        /**
         * Sign-in is a form POST, while the status list below is a GET that uses the same uid and
         * live_ver keys.
         */
        @FormUrlEncoded
        @POST("live/signin/todaySignin")
        Observable<LiveSignInResp> todaySignIn(@Field("uid") String uid, @Field("live_ver") int live_ver);

        @GET("live/signin/signinStatusList")
        Observable<LiveSignInListResp> signInStatusList(@Query("uid") String uid, @Query("live_ver") int live_ver);

        @GET("live/home/banner")
        Observable<BannerInfoResp> getBannerInfo();

        /**
         * Shares BannerInfoResp with getBannerInfo but uses the v3/api prefix under the same base
         * URL.
         */
        @GET("v3/api/activity/list")
        Observable<BannerInfoResp> getActivityList();

        /**
         * The PK list and the friend list both page with page and size query keys.
         */
        @GET("live/pk/list")
        Observable<PkListResp> getPkList(@Query("page") int page, @Query("size") int size);

        @GET("live/pk/friendList")
        Observable<PkFriendResp> getPkFriendList(@Query("page") int page, @Query("size") int size);

        /**
         * pk_invite_status follows PkUserInfo's field: 1 accepts invites and 2 rejects them.
         */
        @FormUrlEncoded
        @POST("live/pk/setting")
        Observable<DgRemoteData> pkSet(@Field("pk_invite_status") int pk_invite_status);

        /**
         * getPkResult and getPkRankInfo both look a PK up by its pk_id query key.
         */
        @GET("live/pk/getResult")
        Observable<PkResultResp> getPkResult(@Query("pk_id") String pk_id);


        @GET("live/pk/getGiftInfo")
        Observable<PkRankResp> getPkRankInfo(@Query("pk_id") String pk_id);

        //切换粉丝圈
        @FormUrlEncoded
        @POST("v3/api/fans/group/change")
        Observable<DgRemoteData> changeFansCircle(@Field("anchor_id") String anchor_id);

        /**
         * Fans team details by anchor_id; the fans endpoints page with a camelCase pageSize key,
         * unlike size or limit elsewhere.
         */
        @GET("v3/api/fans/group/info")
        Observable<FansTeamRemoteData> getFansTeamDetail(@Query("anchor_id") String anchor_id);

        //粉丝圈列表
        @GET("v3/api/fans/group/recommend_fans")
        Observable<FansTeamMemberRemoteData> getFansTeamListRemoteData(@Query("page") int page, @Query("pageSize") int pageSize
        );

        //粉丝圈是否存在
        @GET("v3/api/fans/group/exists")
        Observable<ExistInFansTeamRemoteData> existInFansTeam(@Query("anchor_id") String anchor_id, @Query("uid") String my_uid
        );

        //发送邀请码
        @FormUrlEncoded
        @POST("v3/api/fans/group/invite")
        Observable<DgRemoteData> sendFansTeamInvite(@Field("uid") String uid, @Field("username") String nickname, @Field("room_id") String roomId
        );

        //加入粉丝圈
        @FormUrlEncoded
        @POST("v3/api/fans/group/join")
        Observable<JoinFansTeamRemoteData> joinFansTeam(@Field("anchor_id") String anchor_id
        );

        //编辑粉丝圈名字
        @FormUrlEncoded
        @POST("v3/api/fans/group/edit")
        Observable<DgRemoteData> configFansCircleName(@Field("name") String change_name
        );

        //获取我加入的粉丝圈列表
        @GET("v3/api/fans/group/my_join")
        Observable<MyJoinedFansTeamRemoteData> getMyJoinedFansTeamList(@Query("page") int page, @Query("pageSize") int pageSize
        );

        //粉丝圈成员列表
        @GET("v3/api/fans/group/members")
        Observable<FansTeamMemberRemoteData> getFansTeamMemberListRemoteData(
                                                                    @Query("page") int page, @Query("pageSize") int pageSize
        );

        /**
         * Same author_id and cancel keys as addUserFollow, but sent to the feeds path; cancel is a
         * String.
         */
        @FormUrlEncoded
        @POST("feeds/addFollowLive")
        Observable<DgRemoteData> addFollowLive(@Field("author_id") String author_id, @Field("cancel") String cancel);
    }
}
