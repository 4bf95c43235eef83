/*
 * Presents the circle activity list: it owns a CircleActivitiesModel, hands it to the list as
 * adapter, and registers itself as the model's DataView so every loaded page reaches onDataLoaded,
 * which preloads the page's cover images. A valid top activity is inserted at row 0 of the
 * attached view. Between ON_CREATE and ON_DESTROY it listens on the local broadcast channel for
 * comment and share count updates and applies them to the model's item at the given position.
 */
package com.DraleRel.circle.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.data.CircleTopActivityData;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.DraleRel.preload.PreloadCallbacks;
import com.DraleRel.preload.ScrollPreloader;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class CircleActivitiesPresenter implements CircleActivitiesContract.ActivitiesPresenter,
        ICircleActivitiesContract.ICircleActivitiesPresenter {

    private CircleActivitiesContract.ActivitiesModel model=new CircleActivitiesModel();
    private ActivityUpdateReceiver receiver;
    private CircleActivitiesContract.ItemChangeListener view;
    private PreloadCallbacks.PreloadListener imagePreloader;
    private ICircleActivitiesContract.CircleActivitiesView activitiesView;

    public CircleActivitiesPresenter(){
        // Without this the model would store pages but the presenter would never see them, so no
        // cover preloading would happen.
        model.setDataView(this);
        imagePreloader=new ScrollPreloader();
    }


    @Override
    public void attachView(ICircleActivitiesContract.CircleActivitiesView view) {
        this.activitiesView = view;
    }

    @Override
    public void setTopicId(String topicId) {
        model.setTopicId(topicId);
    }

    /**
     * The pages themselves are requested by the list through getAdapter(), page 1 first.
     */
    @Override
    public void loadActivities() {
    }

    @Override
    public BunRecycleView.DataSource getAdapter() {
        return model;
    }

    @Override
    public void onActivitiesLoaded(CircleActivitiesData data) {
        // Both this loader callback path and the model's DataView path end in the same preload
        // step.
        onDataLoaded(data);
    }

    /**
     * A valid top activity goes first in the list.
     */
    @Override
    public void onTopActivityLoaded(CircleTopActivityData data) {
        if (data != null && data.dataIsValid() && activitiesView != null) {
            activitiesView.insertItem(0, data.data);
        }
    }

    @Override
    public void onDataLoaded(CircleActivitiesData data) {
          if(!data.dataIsValid()){
              return;
          }
        List<CircleActivityItem> activities=data.data.lists;
        // Collects one cover URL per item in list order; a ten-item page gives ten URLs handed to
        // the preloader in one call.
        List<String> iconUrl=new ArrayList<>();
        for(CircleActivityItem item : activities){
            iconUrl.add(item.info.cover);
        }
        imagePreloader.preloadUrls(iconUrl);

    }

    @Override
    public void onCreate(LifecycleOwner owner) {

        //注册广播
        receiver = new ActivityUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_comment_count");
        filter.addAction("action_update_share_count");
        // 注册本地广播监听器
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .registerReceiver(receiver, filter);
    }

    @Override
    public void onDestory(LifecycleOwner owner) {
        // Null only if ON_CREATE never ran; then there is nothing to unregister.
        if(receiver!=null){
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(receiver);
        }
    }


    /**
     * Registered through LocalBroadcastManager, so only intents sent in-process through that
     * manager reach it.
     */
    private class ActivityUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            switch (intent.getAction()) {
                case "action_update_comment_count":
                    // Each comment broadcast adds exactly one to the count; a missing position
                    // defaults to -1, which getItem turns into null so nothing changes.
                    int itemPosition = intent.getIntExtra("item_position", -1);
                    CircleActivityItem activityItem = model.getItem(itemPosition);
                    if (activityItem != null) {
                        activityItem.info.comment_count++;
                        if (view != null) {
                            view.onItemChanged(itemPosition, activityItem);
                        }
                    }
                    break;
                case "action_update_share_count":
                    itemPosition = intent.getIntExtra("item_position", -1);
                    activityItem = model.getItem(itemPosition);
                    // Share broadcasts carry the amount to add: an item at 10 shares receiving
                    // share_count 3 shows 13; a missing or non-positive amount is ignored.
                    int shareCount = intent.getIntExtra("share_count", 0);
                    if (activityItem != null && shareCount > 0) {
                        activityItem.info.share_count += shareCount;
                        if (view != null) {
                            view.onItemChanged(itemPosition, activityItem);
                        }
                    }
                    break;
            }
        }
    }
}
