/*
 * Links the news view to CircleNewsModel and turns repository results and errors into view calls.
 * onRestoreState gives the topic and feed ids to the model and keeps detail_type and join_cost.
 * Detail types 2 and 4 count as refreshing and gate the join prompt. After a load, a refreshing
 * page with more data that isn't marked visible reports error 50 "needSub", which onError turns
 * into join tip text for the view.
 */
package com.DraleRel.circle.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.DraleRel.R;
import com.DraleRel.circle.news.data.CircleNewsData;
import com.DraleRel.circle.news.data.NewsRepository;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.AppContext;

public class CircleNewsPresenter implements NewsContract.NewsPresenter, NewsRepository.LoadCallback {
    private NewsContract.NewsView view;

    private NewsContract.NewsItemListener model;

    /**
     * Set on the first ON_RESUME and never cleared.
     */
    private boolean resumed;

    /**
     * Defaults to -1 when the bundle lacks detail_type, and -1 matches no case in onError.
     */
    private int detailType;

    /**
     * Taken from the bundle, 0 if absent, and formatted into the tip for detail type 2.
     */
    private int joinCost;

    private boolean visible;

    CircleNewsPresenter(Context context) {
        this.model = new CircleNewsModel(context, this);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        this.model.onItemAction(
                bundle.getString("topic_id"),
                bundle.getString("feed_id")
        );
        this.detailType = bundle.getInt("detail_type", -1);
        joinCost = bundle.getInt("join_cost", 0);
    }

    @Override
    public void setView(NewsContract.NewsView view) {
        this.view = view;
    }

    @Override
    public BunRecycleView.Listener getListener() {
        // The model also serves as the list's data listener.
        return this.model;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        if (!resumed) {
            resumed = true;
        }
    }

    @Override
    public void onSuccess(CircleNewsData data) {
        this.view.onNewsLoaded(data.data.feeds);
        // For example, detail type 4 with more pages and visible false reports needSub; with
        // visible true, nothing is reported.
        if (isRefreshing() && !data.isLastPage() && !this.visible) {
            onError(50, "needSub");
        }
    }

    @Override
    public void onLoading(boolean loading) {
        this.view.setLoading(loading);
    }

    @Override
    public void onError(int errorCode, String msg) {
        // For type 2, a needSub error sends the cost tip and, falling into case 4, the plain tip
        // too, so the view gets two calls. Type 4 sends only the plain tip, and type 1 forwards
        // only error 20 with "empty".
        switch (detailType) {
            case 2:
                if (errorCode == 50 && TextUtils.equals(msg, "needSub")) {
                    view.onError(errorCode, String.format(AppContext.get().getString(R.string.join_simi_tip_3),
                            joinCost));
                }
                // fall through
            case 4:
                if (errorCode == 50 && TextUtils.equals(msg, "needSub")) {
                    view.onError(errorCode, AppContext.get().getString(R.string.join_simi_tip_4));
                }
                break;

            case 1:
                if (errorCode == 20 && TextUtils.equals(msg, "empty")) {
                    view.onError(errorCode, msg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void setRefreshing(boolean b) {
        // Sets the model's subscribed flag, which picks dynamics over the feed on the next load.
        model.onRefreshStateChanged(b);
    }

    @Override
    public boolean isRefreshing() {
        return this.detailType == 2
                || this.detailType == 4;
    }

    @Override
    public void setSwipeEnabled(boolean visible) {
        this.visible = visible;
        // Only refreshing pages pass the flag on to the model as forceRefresh.
        if (isRefreshing()) {
            model.onLoadStateChanged(visible);
        }
    }


}
