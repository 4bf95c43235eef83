/*
 * Groups the interfaces of the circle detail screen. They cover the view the presenter drives, the
 * presenter that observes lifecycle events, the model that loads details and receives repository
 * results, and the callback that hands the detail back.
 */
package com.DraleRel.circle;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.circle.data.CircleDetailData;
import com.peldavo.gids.baselibs.listener.ResultListener;

class ICircleDetailContract {

    public interface ICircleDetailView {
        void showLoading();

        void hideLoading();

        /**
         * isChatRequest tells the view whether chat was asked for, through the intent or
         * ensureChatReady.
         */
        void showDetail(CircleDetailBean detail, boolean isChatRequest);

        void selectTab(String tab);

        void setProgressVisible(boolean visible);

        void setChatEnabled(boolean enabled);

        void setMemberCount(int count);

        void showErrorCode(int code);

        Fragment currentFragment();
    }

    public interface ICircleDetailPresenter extends LifecycleObserver {
        void readIntent(Intent intent);
        void attachView(ICircleDetailView view);

        /**
         * True means chat can be shown now. False means a join is under way and the view will be
         * told later.
         */
        boolean ensureChatReady();

        /**
         * These annotations bind onCreate and onDestroy to the lifecycle events the adapter
         * dispatches.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);
    }

    /**
     * Extends ResultListener so the model can be handed to the repository as the listener of its
     * own request.
     */
    public interface Model extends ResultListener<CircleDetailData> {
        void setCallback(DetailCallback callback);

        void loadDetail(String topicId);
    }

    public interface DetailCallback {
        void onDetailLoaded(CircleDetailBean detail);
    }
}
