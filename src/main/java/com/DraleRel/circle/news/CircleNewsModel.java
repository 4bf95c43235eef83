/*
 * Acts as the news list's data listener and chooses which repository call feeds it. onItemAction
 * creates a NewsRepository for the topic and feed ids and sets forceRefresh. loadData then calls
 * loadTopicDynamics when subscribed is set and loadTopicFeed otherwise, with the presenter as
 * callback; the presenter drives both flags through the two state-change methods. provideView
 * builds a NoNetWorkView, and for request type 10004 it also shows an alert whose dismissal closes
 * the activity.
 */
package com.DraleRel.circle.news;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.circle.news.data.NewsRepository;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class CircleNewsModel implements NewsContract.NewsItemListener {
    private Context context;
    private NewsRepository repository;
    /**
     * Set through onRefreshStateChanged; when true, loads use dynamics instead of the feed.
     */
    private boolean subscribed;
    /**
     * Set by onItemAction and onLoadStateChanged; only while it is true can loads go past the
     * first page.
     */
    private boolean forceRefresh;

    private NewsRepository.LoadCallback callback;
    private LoadListener<ListItem> listener;

    CircleNewsModel(Context context, NewsRepository.LoadCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadModel, boolean needCheckCache, LoadListener<ListItem> loadListener) {
        // Only the first listener is stored; later calls still pass their own listener to the
        // repository.
        if (this.listener == null) this.listener = loadListener;
        // No load happens until onItemAction has created the repository.
        if (this.repository == null) return;
        // For example, after setSwipeEnabled(false) on a refreshing page sets forceRefresh to
        // false, a load-more past page 1 returns without a request.
        if (!this.repository.isFirstPage() && !forceRefresh) return;
        if (subscribed) {
            this.repository.loadTopicDynamics(loadModel, loadListener, callback);
        } else {
            this.repository.loadTopicFeed(loadModel, loadListener, callback);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void onItemAction(String action, String param) {
        // Replaces any earlier repository with one for the new ids and lets its loads past the
        // first page.
        this.repository = new NewsRepository(action, param);
        this.forceRefresh = true;
    }

    @Override
    public void onRefreshStateChanged(boolean enableRefresh) {
        this.subscribed = enableRefresh;
    }

    @Override
    public void onLoadStateChanged(boolean enableLoad) {
        this.forceRefresh = enableLoad;
    }

    @Override
    public View provideView(BunRecycleView recyclerView, LoadRequest loadRequest) {
        // Null is returned without a request, or when the context is not a live Activity, because
        // the dialog and the finish calls need one.
        if (loadRequest == null) {
            return null;
        }
        if (this.context == null || !(this.context instanceof Activity) || ((Activity) this.context).isFinishing()) {
            return null;
        }
        int loadState = loadRequest.type;
        NoNetWorkView emptyView = NoNetWorkView.create(this.context);
        // Type 10004 gets topic-offline text with a back button, a retry that finishes the
        // activity, and an alert that also finishes it on dismissal. Other types get the plain
        // view.
        if (loadState == 10004) {
            emptyView.setContent(0, this.context.getString(R.string.topic_offline), R.string.back);
            loadRequest.retryListener = (loadListener, showTip) -> CircleNewsModel.this.retryLoad(loadListener, showTip);
            DraleRelDialog.Builder dialogBuilder = new DraleRelDialog.Builder()
                    .setStyle(DraleRelDialog.DialogStyle.ALERT)
                    .setTitle(this.context.getString(R.string.nonetview_title1))
                    .setMessage(this.context.getString(R.string.topic_offline))
                    .setPositiveButton(this.context.getString(R.string.back), null)
                    .setDismissCallback((showToast) -> CircleNewsModel.this.closeOnDialog(showToast));

            dialogBuilder.build(this.context).show();
        }
        // Set in both branches, after any retry listener has been attached.
        emptyView.setLoadRequest(loadRequest);
        return emptyView;
    }

    /**
     * Ignores its arguments. The cast holds because provideView sets this listener only after
     * checking that the context is an Activity.
     */
    private void retryLoad(HttpLoader.HttpLoadPos loadModel, boolean showTip) {
        ((Activity) context).finish();
    }

    private void closeOnDialog(boolean showToast) {
        ((Activity) context).finish();
    }


}
