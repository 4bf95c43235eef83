/*
 * Turns UI actions into network requests. Each public method fetches a service from ApiManager or
 * ResourceApiHolder and stops early when that service is null. It then converts boolean arguments
 * to the numeric flags the server expects and hands the Observable and the caller's ResultListener
 * to request helpers inherited from NetworkRequester. Methods that take a Context wrap it in a
 * RequestTracker for requestWithHandler; the others pass null or use plain request. A true return
 * only means the request was handed off, and the outcome arrives through the listener.
 */
package com.DraleRel.remote;

import android.content.Context;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.config.global.bean.ConfigRemoteData;
import com.DraleRel.config.webinstans.WebInstantBean;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.home.bean.feeds.HomeMoodFeeds;
import com.DraleRel.home.bean.follow.FollowAuthorsRemoteData;
import com.DraleRel.openlive.LivesRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ResourceApiHolder;
import com.DraleRel.utils.CommentGuideHelper;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.List;

/**
 * 接口API化
 *
 */
public class LemonRemoteApi extends NetworkRequester {

    /**
     * This returns false without calling the listener when ApiManager has no service, so callers
     * must handle that result themselves.
     */
    public boolean likeContent(Context activity, String srcId, boolean isCancel, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return false;
        }
        RequestTracker tracker = new RequestTracker(activity);
        String unlike = "0";
        if (isCancel) {
            unlike = "1";
        }
        // The listener is wrapped so that a successful like is first recorded in
        // CommentGuideHelper and then forwarded through the delegate; isCancel true sends unlike
        // as 1.
        requestWithHandler( service.likeFeed(srcId, unlike), tracker, new ResultListenerDelegate<LemonRemoteData>(listener) {
            @Override
            public void onSuccess(LemonRemoteData responseData, RequestTracker tracker) {
                CommentGuideHelper.getInstance().recordAction(CommentGuideHelper.UPDATE_TYPE.TYPE_LIKE);
                super.onSuccess(responseData, tracker);
            }
        });
        return true;
    }

    public boolean toggleContentStatus(Context activity, String uid, boolean bfollow, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return false;
        }

        RequestTracker tracker = new RequestTracker(activity);

        // The flag is inverted: bfollow true sends type 0 and bfollow false sends type 1 to
        // collectMood.
        int type = 0;
        if (bfollow == false) {
            type = 1;
        } else {
            type = 0;
        }
        requestWithHandler(service.collectMood(uid, type), tracker, listener);

        return true;
    }

    public boolean setContentStatus(Context activity, String keyUid, boolean isSet, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return false;
        }
        RequestTracker tracker = new RequestTracker(activity);

        String sub = "0";
        if (isSet) {
            sub = "1";
        }

        // isSet true sends sub 1 to followAuthor, and false sends 0.
        requestWithHandler(service.followAuthor(keyUid, sub), tracker, listener);

        return true;
    }

    public boolean followAuthors(Context activity, List<String> uids, boolean subscribe, ResultListener<FollowAuthorsRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return false;
        }

        RequestTracker tracker = new RequestTracker(activity);

        String str_subscribe = "";
        str_subscribe = subscribe?"1":"0";

        // uids are sent as one comma-separated value
        StringBuffer buffer = new StringBuffer();
        for(int i=0; i<uids.size(); i++)
        {
            buffer.append(uids.get(i));
            if( i < (uids.size()-1))
            {
                buffer.append(",");
            }
        }

        requestWithHandler(service.followAuthors(buffer.toString(), str_subscribe), tracker, listener);

        return true;
    }

    public boolean setTopicStatus(String token, String stateName, boolean dislike, int liketype, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(null == service)
            return false;

        String  lastChoice = "";
        if( dislike ){
            lastChoice = "1";
        }else{
            lastChoice = "0";
        }
        // No tracker is used here: request is called directly, with dislike mapped to 1 or 0 and
        // liketype passed through unchanged to dislikeComment.
        request(service.dislikeComment(token, stateName , lastChoice, liketype), listener);

        return true;
    }

    public void loadContentDetail(String liveRoomId, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(null == service)
            return;

        // The liveRoomId goes to updateSettingStatus; a null service returns silently because this
        // method has no return value to report it.
        request(service.updateSettingStatus(liveRoomId), listener);

    }
    public boolean setTopicSubscription(String topicId, String userId, boolean subscribe, int count, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return false;
        }

        String sub = "0";
        if (subscribe) {
            sub = "1";
        }

        // The topic, user, subscribe flag and count are passed to likeComment in that order, with
        // subscribe mapped to 1 or 0.
        request(service.likeComment(topicId, userId, sub, count), listener);

        return true;
    }

    public boolean loadLives(ResultListener<LivesRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return false;
        }
        // A null tracker is passed here and in the two mood-feed loaders below, because these
        // methods receive no Context.
        requestWithHandler(service.getLiveRoomCount(), null, listener);

        return true;
    }

    public boolean loadMoodFeedDetail(String moodId, ResultListener<HomeMoodFeeds> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service)
            return false;

        requestWithHandler(service.getMoodDetail(moodId), null, listener);

        return true;
    }

    public boolean loadMoodFeeds(int pageSize, String followID, String qType, String uid, ResultListener<HomeMoodFeeds> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return false;
        }
        requestWithHandler(service.publishMood(pageSize, followID, qType, uid), null, listener);

        return true;
    }

    public void loadConfig(String account, ResultListener<ConfigRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return;
        }
        request(service.getConfig(account), listener);
    }

    public void loadWebVersion(ResultListener<WebInstantBean> listener) {
        // This uses ResourceApiHolder's version service instead of ApiManager, so the request
        // targets the resource host.
        ResourceApiHolder.VersionApi service = ResourceApiHolder.getInstance().getVersionService();
        if (null == service) {
            return;
        }
        request(service.fetchVersion(), listener);
    }

    public void loadWebPage(String url, String tag, ResultListener<String> listener) {
        ResourceApiHolder.UrlDownloadApi service = ResourceApiHolder.getInstance().getDownloadService();
        if (null == service) {
            return;
        }

        // The url is sent as-is through the Url-annotated download call, and tag is handed to
        // requestString along with the listener.
        requestString(service.downloadFile(url), null, listener, tag);
    }

    public void loadChatMessages(int m2, boolean bManual, ResultListener<ChatRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null == service) {
            return;
        }
        // The middle argument is always 1, and bManual becomes 1 or 0.
        request(service.getSexyUsers(m2, 1, bManual?1:0), listener);
    }
}
