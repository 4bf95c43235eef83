/*
 * Holds the MVP interfaces for the circle activities list. The presenter is a lifecycle observer
 * whose onCreate and onDestory run on ON_CREATE and ON_DESTROY. It also takes the model's load
 * results through CircleActivitiesCallback. The model is itself a BunRecycleView.DataSource that
 * loads by topic id and reports back through the callback set on it. The fragment calls
 * attachView, then setTopicId, then registers the presenter and later calls loadActivities.
 */
package com.DraleRel.circle.activities;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.view.View;

import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.data.CircleTopActivityData;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class ICircleActivitiesContract {
    public static interface ICircleActivitiesPresenter extends LifecycleObserver,
            CircleActivitiesCallback{
        public void attachView(CircleActivitiesView view);

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner ownerEvent);
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestory(LifecycleOwner ownerEvent);

        public void setTopicId(String topicId);
        public void loadActivities();

        /**
         * Gives the data source that the view binds to its list together with its adapter.
         */
        public BunRecycleView.DataSource getAdapter();
    }
    public static interface CircleActivitiesView{
        public View getScrollTarget();
        /**
         * Lets the presenter push a single item into the view's list at a given index.
         */
        public void insertItem(int index, CircleActivityItem item);
        public void onItemClicked(CircleActivityItem item);
    }

    public static interface CircleActivitiesModel extends BunRecycleView.DataSource  {

        public void setCallback(CircleActivitiesCallback callback);
        public void loadData(String topic_id);
        void refresh();
        CircleActivityItem getItem(int pos);
    }

    public static interface CircleActivitiesCallback{
        public void onActivitiesLoaded(CircleActivitiesData data);
        public void onTopActivityLoaded(CircleTopActivityData data);
    }
}
