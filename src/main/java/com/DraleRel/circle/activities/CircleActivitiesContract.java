/*
 * Declares the interfaces that link the circle activity list pieces: the model serves the list as
 * a data source and reports each loaded page to a DataView. The presenter is that DataView and
 * also a lifecycle observer for create and destroy. ItemChangeListener reports one updated row by
 * position.
 */
package com.DraleRel.circle.activities;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class CircleActivitiesContract {
    public interface DataView{
        void onDataLoaded(CircleActivitiesData data);

    }

    public interface ActivitiesPresenter extends LifecycleObserver,DataView{
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestory(LifecycleOwner owner);

    }

    public interface ActivitiesModel  extends BunRecycleView.DataSource{
        CircleActivityItem getItem(int pos);
        void setDataView(DataView listener);
        void setTopicId(String topicId);
    }

    public interface ItemChangeListener {
        void onItemChanged(int pos, CircleActivityItem item);
    }
}
