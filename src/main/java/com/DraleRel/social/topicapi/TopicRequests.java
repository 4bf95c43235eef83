/*
 * Builds and sends the topic-related network calls. These cover paged lists of nearby and guide
 * circles, the subscribed list, the home feed, and creation of nearby or private circles. The list
 * loaders wrap the caller's listener in a LoadListenerAdapter, which turns the reply into a
 * PageResult or hands it to dispatchResult. Each method returns false without sending when the API
 * service is unavailable, and true once the request is handed to requestWithHandler.
 */
package com.DraleRel.social.topicapi;

import android.location.Location;

import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.bean.social.SocialMyTopicRemoteData;
import com.DraleRel.home.bean.topics.HomeSocialFeeds;
import com.DraleRel.home.callback.FeedLoadCallback;
import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.api.ApiManager;
import com.DraleRel.social.bean.CreateLocalTopicRemoteData;
import com.DraleRel.social.bean.GuideBean;
import com.DraleRel.social.bean.OneCityRemoteData;
import com.DraleRel.social.bean.PostLocationTopicBean;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.EncodeUtils;
import com.peldavo.gids.baselibs.utils.LocationUtils;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TopicRequests extends NetworkRequester {
    /**
     * One counter shared by every paged loader on this instance: a refresh sets it to 1 and any
     * other position adds one, so calling different loaders on the same instance advances the same
     * value.
     */
    private int page = 0;

    public boolean loadNearbyTopics(HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH)
            page = 1;
        else
            page++;

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null)
            return false;

        // Without a known location, the request carries 0.0 for both coordinates.
        double latitude = 0.0;
        double longitude = 0.0;

        Location location = LocationUtils.getLocation(AppContext.get());
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // Locale.US keeps a dot as the decimal separator and %f prints six decimals. For example,
        // latitude 31.2 and longitude 121.5 give latitude=31.200000&longitude=121.500000 before
        // encoding.
        final String locationTags = EncodeUtils.encode(String.format(Locale.US, "latitude=%1$f&longitude=%2$f", latitude, longitude));
        RequestTracker tracker = new RequestTracker(pos);
        requestWithHandler(service.getNearbyCircles(page, locationTags), tracker, new LoadListenerAdapter<OneCityRemoteData>(listener) {
            @Override
            public void onSuccess(OneCityRemoteData dataSet, RequestTracker tracker) {
                super.onSuccess(dataSet, tracker);
                TopicRequests.this.dispatchResult(dataSet, tracker, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String errorDes) {
                super.onError(tracker, errorCode, errorDes);
            }
        });

        return true;
    }

    public boolean loadGuideTopics(HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH)
            page = 1;
        else
            page++;

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null)
            return false;

        RequestTracker tracker = new RequestTracker(pos);
        requestWithHandler(service.getPrivateCircles(page), tracker, new LoadListenerAdapter<OneCityRemoteData>(listener) {
            @Override
            public void onSuccess(OneCityRemoteData dataSet, RequestTracker tracker) {
                super.onSuccess(dataSet, tracker);
                // The guide entry is appended on every successful page, so each load-more result
                // also ends with one.
                List<ListItem> items = dataSet.getItems();
                //添加引导项
                items.add(new GuideBean());
                PageResult<ListItem> result = new PageResult<ListItem>(items, tracker.insertMode);
                listener.onSuccess(result, tracker.loadPos);
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String errorDes) {
                //如果空数据则显示引导页
                if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                    // A failed refresh is reported as a success whose list holds only the guide
                    // entry; a failed load-more goes to the normal error path instead.
                    List<ListItem> items = new ArrayList<>();
                    items.add(new GuideBean());

                    PageResult<ListItem> result = new PageResult<>(items, tracker.insertMode);
                    listener.onSuccess(result, tracker.loadPos);
                } else {
                    super.onError(tracker, errorCode, errorDes);
                }
            }
        });

        return true;
    }

    public boolean loadMyTopics(HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null)
            return false;

        RequestTracker tracker = new RequestTracker(pos);
        requestWithHandler(service.getSubscribedCircles(), tracker, new LoadListenerAdapter<SocialMyTopicRemoteData>(listener) {
            @Override
            public void onSuccess(SocialMyTopicRemoteData dataSet, RequestTracker tracker) {
                super.onSuccess(dataSet, tracker);
                List<ListItem> itemList = dataSet.getItems();
                PageResult<ListItem> items = new PageResult<>(itemList, tracker.insertMode);
                // This list is not paged: pos only sets up the tracker, and the page index is
                // always 1.
                items.setPageIndex(1);
                listener.onSuccess(items, tracker.loadPos);
            }
        });

        return true;
    }

    public boolean createLocalTopic(PostLocationTopicBean topic
            , ResultListener<CreateLocalTopicRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // A null topic is rejected here, so ToPostFileds is never called on null.
        if (service == null || topic == null)
            return false;

        // No tracker is passed here. createPrivateTopic differs only in its endpoint and in
        // converting the bean with ToPrivatePostFileds.
        requestWithHandler(service.createNearbyCircle(topic.ToPostFileds()), null, listener);

        return true;
    }

    public boolean createPrivateTopic(PostLocationTopicBean topic
            , ResultListener<CreateLocalTopicRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null || topic == null)
            return false;

        requestWithHandler(service.createPrivateCircle(topic.ToPrivatePostFileds()), null, listener);

        return true;
    }

    public boolean loadHomeFeeds(HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener,
                                 FeedLoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null)
            return false;

        // Here the page moves only after the service check, so a false return leaves it unchanged.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH)
            page = 1;
        else
            page++;

        // The value from ActionCounter.getCount(true) is sent as the feed request's second
        // argument.
        long feedShowCount = ActionCounter.getCount(true);
        Observable<HomeSocialFeeds> request = service.getSocialFeed(page, feedShowCount);
        // The tracker carries this call's insert mode and its refresh and load-more tags into
        // requestWithHandler.
        RequestTracker tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
        tracker.setTags("tanxun_refresh", "tanxun_loadmore");

        requestWithHandler(request, tracker, new LoadListenerAdapter<HomeSocialFeeds>(listener) {
            @Override
            public void onSuccess(HomeSocialFeeds dataSet, RequestTracker tracker) {
                super.onSuccess(dataSet, tracker);
                // The feed start time is cached only when the reply and its data are present.
                if (dataSet != null && dataSet.data != null) {
                    AppPrefsCache.setHomeFeedTimeBegin(dataSet.getTimestamp());
                }
                if (callback != null) {
                    callback.onFeedsLoaded(dataSet, tracker.loadPos);
                }

                List<InsertBunItem> bins = null;
                // Insert items are requested only when a callback exists and the feed size passes
                // AppHelper.isCountAboveThreshold. They are sorted by their natural order;
                // otherwise bins stays null and dispatchResultWithInserts gets no inserts.
                if (callback != null && AppHelper.isCountAboveThreshold(dataSet.getFeedSize())) {
                    //加载插入条目
                    List<InsertBunItem> inserts = callback.getInsertBuns(pos);
                    if (inserts != null) {
                        Collections.sort(inserts);
                        bins = inserts;
                    }
                }
                TopicRequests.this.dispatchResultWithInserts(dataSet, tracker, bins, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String errorDes) {
                super.onError(tracker, errorCode, errorDes);
            }
        });

        return true;
    }
}
