/*
 * Holds one shared Retrofit proxy for the app's main HTTP API and declares that API as annotated
 * interface methods. getInstance creates the single ApiManager lazily. Its constructor asks
 * NetworkClient to build an ApiService bound to baseUrl, which is assembled once from a host that
 * AppHelper supplies when the class is initialized. Callers reach an endpoint through
 * getInstance().getService(); each method returns an RxJava Observable whose value is the response
 * body parsed into the named data class. isHttpUrl is a standalone helper that checks a string's
 * scheme prefix and touches no other state.
 */
package com.DraleRel.api;

import android.text.TextUtils;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.data.AuthorTrendData;
import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.author.mine.model.FollowRemoteData;
import com.DraleRel.author.mine.model.FollowerRemoteData;
import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.banner.bean.OperationalFeedRemoteData;
import com.DraleRel.banner.request.BannerData;
import com.DraleRel.banner.request.BannerStoryData;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentData;
import com.DraleRel.circle.activities.comment.data.CircleActivityLikeData;
import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.circle.chat.gift.send.data.CheckBalanceData;
import com.DraleRel.circle.chat.gift.send.data.SendGiftData;
import com.DraleRel.circle.data.CircleDetailData;
import com.DraleRel.circle.news.data.CircleNewsData;
import com.DraleRel.config.global.bean.ConfigRemoteData;
import com.DraleRel.detail.bean.CmtLv1PushRemoteData;
import com.DraleRel.detail.bean.CmtLv2PushRemoteData;
import com.DraleRel.detail.bean.CommentRemoteData;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.detail.bean.SubCommentRemoteData;
import com.DraleRel.fcm.model.NotificationPinData;
import com.DraleRel.fcm.model.NotificationRemoteData;
import com.DraleRel.fcm.model.ScreenPushData;
import com.DraleRel.find.bean.FindRemoteData;
import com.DraleRel.find.bean.FindTopData;
import com.DraleRel.find.bean.TalkRemoteData;
import com.DraleRel.guide.data.InterestAuthorData;
import com.DraleRel.guide.data.InterestRemoteData;
import com.DraleRel.home.FeedDlFeedBack;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.home.bean.feeds.HomeMoodFeeds;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.home.bean.feeds.HomeTopicFeed;
import com.DraleRel.home.bean.follow.FollowAuthorsRemoteData;
import com.DraleRel.home.bean.hashtag.HashtagRemoteData;
import com.DraleRel.home.bean.social.SocialMyTopicRemoteData;
import com.DraleRel.home.bean.topics.HashTagTopicsRemoteData;
import com.DraleRel.home.bean.topics.HomeSocialFeeds;
import com.DraleRel.home.bean.topics.TopicRecRemotedata;
import com.DraleRel.income.bean.ZKADData;
import com.DraleRel.message.system.bean.AssistantNewData;
import com.DraleRel.message.system.bean.AssistantRemoteData;
import com.DraleRel.message.system.bean.IneractiveRemoteData;
import com.DraleRel.message.system.bean.NoticeRemoteData;
import com.DraleRel.music.data.MusicListData;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.openlive.LivesRemoteData;
import com.DraleRel.photoeditor.request.StickerData;
import com.DraleRel.player.bean.PlayFeedBackRemoteData;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.bean.GroupUrlData;
import com.DraleRel.publish.bean.PublishCheckRemoteData;
import com.DraleRel.publish.bean.PublishLinkRulesData;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.newedition.template.compose.data.ComposeData;
import com.DraleRel.publish.newedition.template.display.data.TemplateRemoteData;
import com.DraleRel.search.recommend.data.HotWordData;
import com.DraleRel.search.recommend.data.MatchingWordData;
import com.DraleRel.search.result.data.SearchTopicsData;
import com.DraleRel.search.result.data.SearchUserData;
import com.DraleRel.social.bean.CreateLocalTopicRemoteData;
import com.DraleRel.social.bean.OneCityRemoteData;
import com.DraleRel.sticker.StickerRemoteData;
import com.DraleRel.utils.ping.DomainRemoteData;
import com.DraleRel.videoeditor.music.VideoMusicData;
import com.DraleRel.videoeditor.music.VideoMusicDetail;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.bean.MatchPicData;
import com.DraleRel.vip.bean.MatchRemoteData;
import com.DraleRel.vip.bean.MatchResultInfo;
import com.DraleRel.vip.bean.MatchVerticalBean;
import com.DraleRel.vip.bean.PayChannelRemoteData;
import com.DraleRel.vip.bean.PayChannelRemoteData2;
import com.DraleRel.vip.bean.VipInfoRemoteData;
import com.DraleRel.vip.conf.BonusConfRemoteData;
import com.peldavo.dralerel.network.NetworkClient;
import com.dralerel.live.data.response.PreOrderResp;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Process-wide holder for the API proxy; the private constructor makes getInstance the only way to
 * obtain it, so every caller shares the same ApiService.
 */
public class ApiManager {

    /**
     * volatile is needed by the double-checked locking in getInstance. Without it, another thread
     * could see a non-null reference to an ApiManager whose constructor had not finished, and so
     * see a null service.
     */
    private static volatile ApiManager instance;

    /**
     * Static initializer work: this runs once when ApiManager is first referenced, before any
     * getInstance call, so AppHelper and its capability object must already be usable. If the call
     * throws, the JVM fails class initialization and every later use of ApiManager fails too.
     */
    public static final String host=AppHelper.getInstance().getCapablity().LemonHostRelease();
    public static final String baseUrl="https://"+host;

    private ApiService service;

    /**
     * Double-checked locking: the outer check avoids taking the class lock on every call once the
     * instance exists. The inner check stops two threads that both saw null from building two
     * ApiManagers and so two ApiService proxies.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Runs once, under the lock in getInstance, so the proxy is built a single time and then
     * reused. It reads the base URL through getBaseUrl rather than the field directly; both give
     * the same static value.
     */
    private ApiManager() {
        service = NetworkClient.getInstance().create(getBaseUrl(), ApiService.class);
    }

    /**
     * Returns the static constant built from the host at class initialization; it is the exact
     * string handed to NetworkClient when the service was created.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the same proxy on every call, the one built in the constructor; it is never null
     * once getInstance has returned.
     */
    public ApiService getService() {
        return service;
    }

    public interface ApiService {

        /**
         * Page-numbered listing: the int page goes into the URL as "?page=N" for each request, and
         * the caller advances it to move through the results.
         */
        @GET("feeds/getFollowFeeds")
        Observable<HomeNewFeeds> getFollowFeeds(@Query("page") int page);

        @GET("anonymous/collectlist")
        Observable<HomeMoodFeeds> getAnonymousCollect(@Query("page") int page, @Query("limit") int limit);

        @GET("chats/getSexyUser")
        Observable<ChatRemoteData> getSexyUsers(@Query("total") int total, @Query("is_home") int is_home, @Query("filter_follow") int filter_follow);

        /**
         * feed_show is a long while page, limit and is_chat are ints; every value is turned into
         * its decimal text in the query string, so 0 is sent explicitly rather than omitted.
         */
        @GET("anonymous/index")
        Observable<HomeMoodFeeds> getAnonymousIndex(@Query("page") int page, @Query("limit") int limit, @Query("is_chat") int is_chat, @Query("feed_show") long feed_show);

        /**
         * offset here is a long, whereas getTopicFeedsHome and listMessages take their offset as a
         * String. A null String offset would be dropped from the URL, but this primitive offset is
         * always present.
         */
        @GET("anonymous/home")
        Observable<HomeMoodFeeds> getAnonymousHome(@Query("page") int page, @Query("limit") int limit, @Query("offset") long offset);

        @GET("topics/getTopicList")
        Observable<HomeTopicFeed> getTopicList();

        @GET("v1/api/topic/getSocialFeed")
        Observable<HomeSocialFeeds> getSocialFeed(@Query("page") int page, @Query("feed_show") long feed_show);

        @GET("users/getFollowList")
        Observable<FollowRemoteData> getFollowList(@Query("page") int page, @Query("uid") String uid);

        @GET("activity/share")
        Observable<LemonRemoteData> shareActivity(@Query("id") int id, @Query("type") String type, @Query("count") int count);

        @GET("activity/comment/zan")
        Observable<LemonRemoteData> likeActivityComment(@Query("id") int id, @Query("type") String type, @Query("comment_id") int comment_id, @Query("action") int action);

        @FormUrlEncoded
        @POST("/user/reward/reward")
        Observable<CoinRemoteData> rewardUser(@Field("num") int num, @Field("to_uid") String to_uid, @Field("gift_id") int gift_id, @Field("source") String source);

        @GET("activity/comment")
        Observable<CircleActivityLikeData> addActivityComment(@Query("id") int id, @Query("type") String type, @Query("comment") String comment);

        /**
         * topcommentid and sended_filter are Strings, so passing null removes them from the query.
         * page and limit are ints and are always sent.
         */
        @GET("comments/getCommentByFeedid")
        Observable<CommentRemoteData> getCommentsByFeed(@Query("page") int page, @Query("feed_id") String feed_id, @Query("topcommentid") String topcommentid, @Query("limit") int limit, @Query("sended_filter") String sended_filter);

        @FormUrlEncoded
        @POST("anonymous/publish")
        Observable<HomeMoodFeeds> publishMood(@Field("mood_id") int mood_id, @Field("cause_id") String cause_id, @Field("text") String text, @Field("medias")String medias);

        @GET("comments/getChildCommentByCommentRootid")
        Observable<SubCommentRemoteData> getChildComments(@Query("page") int page, @Query("feed_id") String feed_id, @Query("comment_rootid") String comment_rootid, @Query("topcommentid") String topcommentid, @Query("limit") int limit, @Query("sended_filter") String sended_filter);

        /**
         * Mixes types in one query: orderby and offset are nullable Strings that Retrofit omits
         * when null, while page and feed_show are primitives that always appear.
         */
        @GET("feeds/getTopicFeedListHome")
        Observable<HomeNewFeeds> getTopicFeedsHome(@Query("topic_id") String topic_id, @Query("page") int page, @Query("orderby") String orderby, @Query("offset") String offset, @Query("feed_show") long feed_show);

        /**
         * Free-form variant: every map entry becomes a query parameter and every header entry
         * becomes a request header. Retrofit rejects a null map, a null key or a null value with
         * IllegalArgumentException when the call is built, so callers must strip nulls first.
         */
        @GET("feeds/getFeedListRecommend")
        Observable<HomeNewFeeds> getRecommendFeeds(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

        @FormUrlEncoded
        @POST("activity/reportCircle")
        Observable<LemonRemoteData> reportCircle(@Field("id") int id, @Field("type") String type, @Field("content") String content, @Field("email") String email, @Field("img_url") String img_url);

        @GET("resource/chartlet")
        Observable<StickerData> getStickerList(@Query("version") long version);

        @GET("resource/setting")
        Observable<ConfigRemoteData> getConfig(@Query("flver") String flver);

        /**
         * cancel is an int in this form, while likeFeed, followAuthor and likeComment send cancel
         * as a String. Callers must pass the type each method declares.
         */
        @FormUrlEncoded
        @POST("vip/addTopFeedByAuthor")
        Observable<LemonRemoteData> pinFeed(@Field("feed_id") String feed_id, @Field("cancel") int cancel);

        @GET("feeds/getFeedByAuthoridV2")
        Observable<AuthorNewsData> getAuthorFeeds(@Query("author_id") String author_id, @Query("page") int page, @Query("limit") int limit);

        /**
         * searchFeeds, searchUsers and searchTopics hit the same path with identical parameters
         * and differ only in the class the body is parsed into. The caller must pair the type
         * argument with the method whose result class matches the response that type produces.
         */
        @GET("search/getSearch")
        Observable<HomeNewFeeds> searchFeeds(@Query("query") String query, @Query("type") int type, @Query("from_type") int from_type, @Query("from_index") int from_index, @Query("page") int page, @Query("limit") int limit);

        @GET("feeds/getLongTimeFeedListByClassId")
        Observable<OperationalFeedRemoteData> getLongTermFeedsByClass(@Query("class_id") String class_id, @Query("feed_show") long feed_show);

        @GET("feeds/getFeedRecommendOne")
        Observable<HomeNewFeeds> getRecommendFeedOne(@Query("topic_id") String topic_id, @Query("feed_id") String feed_id);

        /**
         * Creation goes over GET with all inputs in the query string, so title is URL-encoded into
         * the address. number and coin are ints and always sent.
         */
        @GET("activity/red/create")
        Observable<SendGiftData> createRedPacket(@Query("topic_id") String topic_id, @Query("group_id") String group_id, @Query("number") int number, @Query("coin") int coin, @Query("title") String title);

        @FormUrlEncoded
        @POST("user/interest/save")
        Observable<LemonRemoteData> saveUserInterest(@Field("topic_ids") String topic_ids, @Field("age") String age, @Field("gender") int gender, @Field("author") String author, @Field("skip") String skip);

        @GET("feeds/getFeedListRecommendByTopicId")
        Observable<HomeNewFeeds> getRecommendFeedsByTopic(@Query("topic_id") String topic_id, @Query("feed_id") String feed_id, @Query("feed_show") long feedshow);

        @GET("message/list")
        Observable<IneractiveRemoteData> listMessages(@Query("type") String type, @Query("topmsgid") String topmsgid, @Query("offset") String offset);

        /**
         * likeComment and dislikeComment send the same four fields to different paths. is_root is
         * an int flag, while cancel is a nullable String that is omitted when null.
         */
        @FormUrlEncoded
        @POST("comments/addCommentLike")
        Observable<LemonRemoteData> likeComment(@Field("feed_id") String feed_id, @Field("comment_id") String comment_id, @Field("cancel") String cancel, @Field("is_root") int is_root);

        @FormUrlEncoded
        @POST("v1/api/addm2Info")
        Observable<LemonRemoteData> updateM2Info(@Field("m2") String m2, @Field("gcmId") String gcmId, @Field("cancel") String cancel, @Field("tzone") String tzone);

        /**
         * publishComment and publishSubComment post identical fields to the same path and differ
         * only in parsing the reply as CmtLv1PushRemoteData or CmtLv2PushRemoteData. Choosing the
         * wrong method yields a body mapped to the wrong shape.
         */
        @FormUrlEncoded
        @POST("comments/publishComment")
        Observable<CmtLv1PushRemoteData> publishComment(@Field("feed_id") String feed_id, @Field("comment_text") String comment_text, @Field("comment_pid") String comment_pid, @Field("comment_rootid") String comment_rootid, @Field("medias") String medias);

        @GET("logs/pushUserEvent")
        Observable<LemonRemoteData> pushUserEvent(@QueryMap Map<String, String> params);

        @POST("resource/notify/fixed")
        Observable<NotificationPinData> pinNotification(@Body RequestBody body);

        @GET("message/tab")
        Observable<NoticeRemoteData> getMessageTab();

        @GET("v1/api/explore/hotTopic")
        Observable<FindRemoteData> getHotTopics(@Query("page") int page);

        @GET("v1/api/upload/getMusicList")
        Observable<VideoMusicData> getMusicList(@Query("page") int page, @Query("limit") int limit);

        @GET("users/getFollowerList")
        Observable<FollowerRemoteData> getFollowerList(@Query("page") int page, @Query("uid") String uid);

        @FormUrlEncoded
        @POST("v1/api/upload/template/task")
        Observable<LemonRemoteData> createTemplateTask(@Field("template_id") int template_id, @Field("images") String images, @Field("auto_publish") int auto_publish);

        @GET("activity/comments")
        Observable<CircleActivityCommentData> getActivityComments(@Query("id") int id, @Query("type") String type, @Query("page") int page, @Query("number") int number);

        /**
         * Person-to-person variant of createRedPacket: t_uid names the recipient instead of a
         * topic and group, and there is no number count.
         */
        @GET("activity/red/createPerRed")
        Observable<SendGiftData> createPersonalRedPacket(@Query("coin") int coin, @Query("title") String title, @Query("t_uid") String t_uid);

        @GET("feeds/getFeedDetail")
        Observable<DetailRemoteData> getFeedDetail(@Query("feed_id") String feed_id);

        @GET("user/dynamic/circleDynamicList")
        Observable<CircleNewsData> getCircleDynamics(@Query("topic_id") String topic_id, @Query("page") int page);

        @GET("feeds/getFeedListByLike")
        Observable<AuthorNewsData> getFeedsByLike(@Query("author_id") String author_id, @Query("page") int page, @Query("limit") int limit);

        @GET("search/getSearch")
        Observable<SearchUserData> searchUsers(@Query("query") String query, @Query("type") int type, @Query("from_type") int from_type, @Query("from_index") int from_index, @Query("page") int page, @Query("limit") int limit);

        @GET("feeds/getTopicFeedList")
        Observable<CircleNewsData> getTopicFeeds(@Query("topic_id") String topic_id, @Query("page") int page, @Query("feed_id") String feed_id, @Query("orderby") String orderby, @Query("feed_show") long feed_show);

        /**
         * action is a free String field; a null action is left out of the form body.
         */
        @FormUrlEncoded
        @POST("feeds/addDownload")
        Observable<FeedDlFeedBack> recordFeedDownload(@Field("feed_id") String feed_id, @Field("action") String action);

        @GET(" infos/getInterestTopic")
        Observable<TopicRecRemotedata> getInterestTopics(@Query("page") String page, @Query("limit") String limit, @Query("topic_ids") String topic_ids);

        @FormUrlEncoded
        @POST("comments/addCommentDislike")
        Observable<LemonRemoteData> dislikeComment(@Field("feed_id") String feed_id, @Field("comment_id") String comment_id, @Field("cancel") String cancel, @Field("is_root") int is_root);

        @FormUrlEncoded
        @POST("comments/publishComment")
        Observable<CmtLv2PushRemoteData> publishSubComment(@Field("feed_id") String feed_id, @Field("comment_text") String comment_text, @Field("comment_pid") String comment_pid, @Field("comment_rootid") String comment_rootid, @Field("medias") String medias);

        @FormUrlEncoded
        @POST("users/publishFeedback")
        Observable<LemonRemoteData> publishFeedback(@FieldMap Map<String, String> params);

        /**
         * Shares the QueryMap plus HeaderMap pattern of getRecommendFeeds, including the rule that
         * map keys and values must be non-null.
         */
        @GET("feeds/getDoubleFeed")
        Observable<HomeNewFeeds> getDoubleFeed(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

        /**
         * Like pinNotification, the caller builds the RequestBody and so fixes both the encoding
         * and the content type.
         */
        @POST("v1/api/report")
        Observable<LemonRemoteData> reportContent(@Body RequestBody body);

        @GET("user/reward/rewardAccount")
        Observable<CoinRemoteData> getRewardAccount();

        @GET("feed/emoji/list")
        Observable<StickerRemoteData> getEmojiList(@Query("page") int page);

        @GET("v1/api/upload/template/works")
        Observable<ComposeData> getTemplateWorks(@Query("page") int page, @Query("limit") int limit);

        @GET("v1/api/upload/getClass")
        Observable<ChannelRemoteData> getChannelClasses(@Query("version") int version, @Query("theme_type") String theme_type);

        @GET("infos/addView")
        Observable<PlayFeedBackRemoteData> addFeedView(@Query("feed_id") String feed_id);

        @FormUrlEncoded
        @POST("anonymous/collect")
        Observable<LemonRemoteData> collectMood(@Field("feed_id") String feed_id, @Field("type") int type);

        @GET("user/dynamic/dynamicList")
        Observable<AuthorTrendData> getAuthorDynamics(@Query("author_id") String author_id, @Query("page") int page, @Query("limit") int limit);

        /**
         * Third user of search/getSearch; see searchFeeds for the rule that the type argument must
         * match the chosen method.
         */
        @GET("search/getSearch")
        Observable<SearchTopicsData> searchTopics(@Query("query") String query, @Query("type") int type, @Query("from_type") int from_type, @Query("from_index") int from_index, @Query("page") int page, @Query("limit") int limit);

        /**
         * Leading slash again: resolved from the host root, in the same way as rewardUser and
         * followAuthor.
         */
        @FormUrlEncoded
        @POST("/feeds/addLike")
        Observable<LemonRemoteData> likeFeed(@Field("feed_id") String feed_id, @Field("cancel") String cancel);

        @FormUrlEncoded
        @POST("account/order/deliverGoods")
        Observable<PreOrderResp> deliverOrderGoods(@Field("order_id") String order_id, @Field("third_order_id") String third_order_id, @Field("purchase_token") String purchase_token, @Field("activity") int activity);

        /**
         * Values are Objects; Retrofit turns each into text through its string conversion, which
         * for plain objects is toString(). A null key or value in the map is rejected before
         * sending.
         */
        @FormUrlEncoded
        @POST("uploads/publishFeeds")
        Observable<HomeNewFeeds> publishFeeds(@FieldMap Map<String, Object> fields);

        /**
         * Root-relative GET; it takes no arguments and returns the reward settings parsed as
         * BonusConfRemoteData.
         */
        @GET("/user/reward/conf")
        Observable<BonusConfRemoteData> getRewardConfig();

        @GET("v1/api/notify/getNotifyList")
        Observable<AssistantRemoteData> getNotifyList(@Query("last_id") int last_id);

        /**
         * grabRedPacket and grabPersonalRedPacket take the same id and uuid pair but hit different
         * paths. The id must come from the matching create call's kind of packet.
         */
        @GET("activity/red/grab")
        Observable<OpenGiftData> grabRedPacket(@Query("id") int id, @Query("uuid") String uuid);

        @GET("users/getUserLikeAndFollowNum")
        Observable<LikeFollowNumberRemoteData> getLikeFollowCount(@Query("author_id") String author_id);

        /**
         * createPreOrder and deliverOrderGoods both parse into PreOrderResp. deliverOrderGoods
         * adds the third_order_id and purchase_token fields, plus an int activity flag that is
         * always sent.
         */
        @FormUrlEncoded
        @POST("account/order/preOrder")
        Observable<PreOrderResp> createPreOrder(@Field("goods_id") String goods_id, @Field("goods_num") int goods_num, @Field("pay_type") int pay_type);

        @FormUrlEncoded
        @POST("/feeds/addFollow")
        Observable<LemonRemoteData> followAuthor(@Field("author_id") String author_id, @Field("cancel") String cancel);

        /**
         * createNearbyCircle and createPrivateCircle both take a free-form field map and parse
         * into CreateLocalTopicRemoteData. Each map entry becomes one form field.
         */
        @FormUrlEncoded
        @POST("v1/api/topic/createNearbyCircle")
        Observable<CreateLocalTopicRemoteData> createNearbyCircle(@FieldMap Map<String, String> fields);

        @GET("uploads/getReadyWebsite")
        Observable<PublishLinkRulesData> getReadyWebsites();

        @GET("infos/getRecommendTopic")
        Observable<HashtagRemoteData> getRecommendHashtags(@Query("limit") int limit);

        @GET("activity/red/grabPer")
        Observable<OpenGiftData> grabPersonalRedPacket(@Query("id") int id, @Query("uuid") String uuid);

        @GET("users/getUserInfo")
        Observable<UserInfoRemoteData> getUserInfo(@Query("uid") String uid);

        @GET("activity/lists")
        Observable<CircleActivitiesData> getCircleActivities(@Query("topic_id") String topic_id, @Query("page") int page, @Query("number") int number);

        /**
         * Several authors travel in one String field, authors_id, in contrast to followAuthor's
         * single author_id; the caller must pack the ids into that one value.
         */
        @FormUrlEncoded
        @POST("/feeds/addFollows")
        Observable<FollowAuthorsRemoteData> followAuthors(@Field("authors_id") String authors_id, @Field("cancel") String cancel);

        @FormUrlEncoded
        @POST("v1/api/topic/createPrivateCircle")
        Observable<CreateLocalTopicRemoteData> createPrivateCircle(@FieldMap Map<String, String> fields);

        @GET("coin/balance")
        Observable<CheckBalanceData> getCoinBalance();

        @GET("v1/api/topic/privateCircle")
        Observable<OneCityRemoteData> getPrivateCircles(@Query("page") int page);

        /**
         * Form POST whose gender is an int that is always sent; type is a nullable String.
         */
        @FormUrlEncoded
        @POST("v1/api/match/luck_draw")
        Observable<MatchResultInfo> drawLuck(@Field("gender") int gender, @Field("type") String type);

        @GET("users/getUserInfoDetail")
        Observable<AuthorInfoRemoteData> getUserInfoDetail(@Query("uid") String uid);

        @GET("music/getSongListByTopicid")
        Observable<MusicListData> getMusicByTopic(@Query("topic_id") String topic_id, @Query("page") int page, @Query("limit") int limit);

        /**
         * Checks by a caller-supplied hash_value and content_type; both are Strings and are
         * omitted if null, which would leave the server with no key to check.
         */
        @FormUrlEncoded
        @POST("feed/checkExists")
        Observable<PublishCheckRemoteData> checkFeedExists(@Field("content_type") String content_type, @Field("hash_value") String hash_value);

        @GET("setting/ping")
        Observable<DomainRemoteData> pingServer();

        @GET("v1/api/talk/hotJoin")
        Observable<HashTagTopicsRemoteData> getHotTalks(@Query("limit") int limit);

        /**
         * ps is a String query value; when it is null only page is sent.
         */
        @GET("v1/api/topic/nearbyCircle")
        Observable<OneCityRemoteData> getNearbyCircles(@Query("page") int page, @Query("ps") String ps);

        @GET("v1/api/user/ext_info")
        Observable<VipInfoRemoteData> getVipInfo(@Query("uid") String uid);

        @GET("search/getSearchSug")
        Observable<MatchingWordData> getSearchSuggestions(@Query("query") String query, @Query("page") int page, @Query("limit") int limit);

        @GET("uploads/getTopicbyclassIds")
        Observable<TopicRemoteData> getTopicsByClass(@Query("classId") String classId, @Query("theme_type") String theme_type);

        @GET("resource/whatsapp")
        Observable<GroupUrlData> getWhatsappGroup();

        @GET("v1/api/talk/today")
        Observable<HashTagTopicsRemoteData> getTodayTalks(@Query("limit") int limit);

        @FormUrlEncoded
        @POST("v1/api/upload/user_bg")
        Observable<LemonRemoteData> uploadUserBackground(@Field("bg_img") String bg_img);

        @GET("uploads/getSearchTopicId")
        Observable<TopicRemoteData> getTopicIdByKeyword(@Query("keyword") String keyword, @Query("theme_type") String theme_type);

        @GET("search/getSearchHot")
        Observable<HotWordData> getHotSearchWords();

        @GET("v1/api/notify/getDauAlert")
        Observable<ScreenPushData> getDauAlert(@Query("alert_id") int alert_id);

        /**
         * getRechargeConfig and getRechargeConfigV3 post different single fields and parse into
         * different classes, PayChannelRemoteData and PayChannelRemoteData2, so their results are
         * not interchangeable.
         */
        @FormUrlEncoded
        @POST("account/recharge/conf")
        Observable<PayChannelRemoteData> getRechargeConfig(@Field("goods_id") String goods_id);

        @GET("push/getPush")
        Observable<NotificationRemoteData> getPush(@Query("from") String from, @Query("ft") String ft);

        @GET("v1/api/explore/topList")
        Observable<FindTopData> getTopList();

        @FormUrlEncoded
        @POST("account/recharge/confV3")
        Observable<PayChannelRemoteData2> getRechargeConfigV3(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("feeds/addShare")
        Observable<LemonRemoteData> shareFeed(@Field("feed_id") String feed_id, @Field("channel") String channel);

        @GET("v1/api/notify/is_new")
        Observable<AssistantNewData> getNewNotifyState();

        @POST("setting/status")
        Observable<LemonRemoteData> updateSettingStatus(@Body String body);

        /**
         * Both from and type are nullable Strings; passing null for either sends the request
         * without that parameter.
         */
        @GET("infos/getBanner")
        Observable<BannerData> getBanners(@Query("from") String from, @Query("type") String type);

        @GET("user/interest/item")
        Observable<InterestRemoteData> getInterestItems();

        @FormUrlEncoded
        @POST("feeds/deleteFeed")
        Observable<LemonRemoteData> deleteFeed(@Field("feed_id") String feed_id);

        @FormUrlEncoded
        @POST("user/feedback/view")
        Observable<LemonRemoteData> submitFeedback(@Field("content") String content, @Field("feedid") String feedid);

        /**
         * getTalkList and getRecommendTalks hit different paths but both parse into
         * TalkRemoteData, so a single consumer of that class can handle either list.
         */
        @GET("v1/api/explore/talkList")
        Observable<TalkRemoteData> getTalkList();

        @GET("users/hasFollow")
        Observable<FollowStateData> hasFollowed(@Query("author_id") String author_id);

        @GET("v1/api/upload/getRecommendTalk")
        Observable<TalkRemoteData> getRecommendTalks();

        @FormUrlEncoded
        @POST("feed/emoji/addDownload")
        Observable<LemonRemoteData> recordEmojiDownload(@Field("identifier") String identifier);

        @GET("v1/api/match/index")
        Observable<MatchRemoteData> getMatchIndex();

        @GET("v1/api/match/social_pic")
        Observable<MatchPicData> getMatchPics();

        /**
         * The whole payload travels as one form field named data; any structure inside it is the
         * caller's to encode.
         */
        @FormUrlEncoded
        @POST("v1/api/devinfo")
        Observable<LemonRemoteData> uploadDeviceInfo(@Field("data") String data);

        @GET("v1/api/topic/getTopicInfo")
        Observable<CircleDetailData> getTopicInfo(@Query("topic_id") String topic_id);

        @GET("anonymous/banditMarquee")
        Observable<MatchVerticalBean> getBanditMarquee();

        @FormUrlEncoded
        @POST("v1/api/match/chat")
        Observable<LemonRemoteData> startMatchChat(@Field("uid") String uid);

        @GET("v1/api/topic/subedCircle")
        Observable<SocialMyTopicRemoteData> getSubscribedCircles();

        /**
         * Single-item lookup that still parses into HomeMoodFeeds, the same class as the anonymous
         * listing methods above.
         */
        @GET("anonymous/mooddetail")
        Observable<HomeMoodFeeds> getMoodDetail(@Query("feed_id") String feed_id);

        @GET("live/room/liveRoomListNum")
        Observable<LivesRemoteData> getLiveRoomCount();

        @GET("v1/api/upload/getMusicDetail")
        Observable<VideoMusicDetail> getMusicDetail(@Query("id") String id);

        @GET("resource/ads/open")
        Observable<ZKADData> getOpenAds();

        @GET("shortterm/recommend/author")
        Observable<InterestAuthorData> getRecommendAuthors(@Query("from") String from);

        @GET("v1/api/upload/template/list")
        Observable<TemplateRemoteData> getTemplateList();

        /**
         * Takes no parameters and parses into BannerStoryData, the same class used for banner
         * story content, so callers read the result through that shape.
         */
        @GET("live/recommend/author")
        Observable<BannerStoryData> getLiveRecommendAuthors();
    }

}
