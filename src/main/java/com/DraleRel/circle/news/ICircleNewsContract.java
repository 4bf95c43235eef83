/*
 * Groups the interfaces shared by a news feed screen: the view that receives feeds and errors, a
 * tab listener, and a presenter that is attached to a view, supplies the list listener and reacts
 * to lifecycle events.
 */
package com.DraleRel.circle.news;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

import java.util.List;

public class ICircleNewsContract {

    public interface CircleNewsView {
        void showError(int code, String message);

        void showFeeds(List<NewsFeedItem> news);

        void onFeedsLoaded(boolean refresh);
    }

    /**
     * Adds tab selection to the list callbacks; the boolean reports the result of handling the
     * tab.
     */
    public interface TabSwitchListener extends BunRecycleView.ListListener{
        boolean onTabSelected(int tabid);
    }

    public interface ICircleNewsPresenter extends LifecycleObserver{

        BunRecycleView.ListListener getListListener();

        void attachView(CircleNewsView view);

        /**
         * Called on ON_RESUME once the presenter is registered as an observer on a lifecycle.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);

        boolean switchTab(int tabId);

    }
}
