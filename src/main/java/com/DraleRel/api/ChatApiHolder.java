/*
 * Builds one shared service for the chat and circle endpoints, aimed at the IM host that
 * AppHelper's capability object reports when the class is first loaded. getInstance creates the
 * holder on first use, and its constructor asks NetworkClient for a ChatApi implementation bound
 * to baseUrl. Callers take that implementation from getChatService and subscribe to the RxJava
 * Observables its methods return. Each ChatApi method maps one server path to query parameters or
 * form fields.
 */
package com.DraleRel.api;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.p2p.data.P2PMatchData;
import com.DraleRel.chat.p2p.data.P2PUserData;
import com.DraleRel.circle.chat.setting.member.data.OfficialAccountData;
import com.DraleRel.circle.data.CircleBehaviorData;
import com.DraleRel.circle.data.CircleJoinData;
import com.DraleRel.circle.group.data.CircleGroupData;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.dralerel.network.NetworkClient;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ChatApiHolder {
    /**
     * This is read once during class initialization, so AppHelper and its capability object must
     * be usable before any code first touches ChatApiHolder, and the host stays fixed for the life
     * of the process.
     */
    public static final String imHost = AppHelper.getInstance().getCapablity().LemonIMRelease();
    public static final String baseUrl = "https://" + imHost;

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed holder
     * that another thread published.
     */
    private static volatile ChatApiHolder instance = null;
    private ChatApi chatService;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two racing first callers from each building a holder.
     */
    public static ChatApiHolder getInstance() {
        if (null == instance) {
            synchronized (ChatApiHolder.class) {
                if (null == instance) {
                    instance = new ChatApiHolder();
                }
            }
        }
        return instance;
    }

    private ChatApiHolder() {
        chatService = NetworkClient.getInstance().createService(getBaseUrl(), ChatApi.class);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public ChatApi getChatService() {
        return chatService;
    }

    public interface ChatApi {

        //检查订阅
        @GET("app/topic/isSub")
        Observable<CircleJoinData> checkTopicSubscribed(@Query("topic_id") String topicId);

        /**
         * The topicId argument is sent as the group_id query parameter, next to account and token.
         */
        @GET("app/api/group/behavior")
        Observable<CircleBehaviorData> loadGroupBehavior(@Query("account") String account,
                                                @Query("token") String getToken,
                                                @Query("group_id") String topicId,
                                                @Query("type") String type);

        @GET("app/topic/userSubTopics")
        Observable<AuthorCircleData> loadUserCircles(@Query("uid") String uid,
                                            @Query("recommend") String recommend,
                                            @Query("page") int page,
                                            @Query("page_size") int pageSize);

        /**
         * FormUrlEncoded makes each Field a name=value pair in the POST body rather than in the
         * URL.
         */
        @FormUrlEncoded
        @POST("app/message/chatReport")
        Observable<LemonRemoteData> reportChatMessage(@Field("content") String content,
                                             @Field("email") String email,
                                             @Field("img_url") String imgUrl,
                                             @Field("t_uid") String tuid,
                                             @Field("im_id") String imid,
                                             @Field("msgid") String msgid);

        @GET("app/message/chatBlack")
        Observable<LemonRemoteData> setChatBlocked(@Query("t_uid") String touid,
                                          @Query("is_cancel") String iscancel);

        @GET("app/topic/topicSubUsers")
        Observable<CircleGroupData> loadTopicSubscribers(@Query("topic_id") String topicId,
                                                @Query("page") int page,
                                                @Query("page_size") int pageSize);

        @GET("app/group/getOfficialAccountInfo")
        Observable<OfficialAccountData> loadOfficialAccount(@Query("topic_id") String chatTopic);

        @GET("app/message/chatUserInfo")
        Observable<P2PUserData> loadChatUserInfo(@Query("uid") String getuserID);

        /**
         * The first argument, gendertype, is sent as the uid parameter; cacheTodayMatch below
         * posts the same pair of values as form fields to a different path.
         */
        @GET("app/message/getTodayMatching")
        Observable<P2PMatchData> loadTodayMatch(@Query("uid") String gendertype,
                                       @Query("from") String from);

        @FormUrlEncoded
        @POST("app/message/cacheTodayMatching")
        Observable<LemonRemoteData> cacheTodayMatch(@Field("uid") String gendertype,
                                           @Field("from") String from);

        /**
         * cancel is an int form field, and the topic_id field carries the topicName argument.
         */
        @FormUrlEncoded
        @POST("app/topic/subTopic")
        Observable<LemonRemoteData> subscribeTopic(@Field("topic_id") String topicName,
                                          @Field("cancel") int cancel);
    }
}
