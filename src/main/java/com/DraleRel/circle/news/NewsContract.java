/*
 * Declares the view, listener and presenter contracts for a news list screen. The presenter is
 * given its view through setView, supplies a listener for the recycler view, and reports back
 * through setLoading, onNewsLoaded and onError. As a LifecycleObserver it can be registered on a
 * lifecycle so that onResume runs on each resume event.
 */
package com.DraleRel.circle.news;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

import java.util.List;

public class NewsContract {
    public interface NewsView {
        void setLoading(boolean loading);

        void onNewsLoaded(List<NewsFeedItem> list);
        void onError(int code, String message);
    }

    public interface NewsItemListener extends BunRecycleView.Listener {
        void onItemAction(String actionName, String itemTitle);
        void onRefreshStateChanged(boolean doing);
        void onLoadStateChanged(boolean doing);
    }

    public interface NewsPresenter extends LifecycleObserver {
        void setView(NewsView view);
        BunRecycleView.Listener getListener();
        boolean isRefreshing();
        void setRefreshing(boolean refresh);
        void setSwipeEnabled(boolean enable);
        void onRestoreState(Bundle savedInstanceState);

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);
    }
}
