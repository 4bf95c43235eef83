/*
 * Shows the user's composed template works in a two-column grid and lets each one be downloaded or
 * published. BunRecycleView calls loadData for each page, and ComposeDataSource fetches the page
 * from the server. ItemAdapter creates ItemHolder cells with this fragment as their ItemListener,
 * so taps come back to onDownload or onPublish. A download runs through a lazily created
 * FeedDownloader, with DownloadCallback showing toasts and logging the result. A publish is passed
 * on to the host activity when it implements TemplateSelectionListener.
 */
package com.DraleRel.publish.newedition.template.compose;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.publish.newedition.template.TemplateSelectionListener;
import com.DraleRel.publish.newedition.template.compose.adapter.ItemAdapter;
import com.DraleRel.publish.newedition.template.compose.adapter.ItemListener;
import com.DraleRel.publish.newedition.template.compose.data.ComposeData.ComposeInfo;
import com.DraleRel.publish.newedition.template.compose.data.ComposeDataSource;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.supplier.config.SysMediaPath;
import com.DraleRel.supplier.impl.DownloadListener;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class ComposeFragment extends Fragment implements ItemListener, BunRecycleView.Listener{

    private BunRecycleView recyclerView;
    private ComposeDataSource dataSource;
    /**
     * Stays null when the activity does not implement TemplateSelectionListener, and then publish
     * taps only log a stat.
     */
    private TemplateSelectionListener publishHost;
    /**
     * Starts at 0, so the first onResume always triggers a refresh.
     */
    private  long lastResumeTime;
    /**
     * Created on the first download and reused for later ones.
     */
    private FeedDownloader shareManager;
    /**
     * Built once by getNoNetView and returned again on every later call.
     */
    private View noNetView;
    /**
     * Set from outside through setRefreshRequested and cleared once onResume has refreshed.
     */
    private boolean refreshRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_list, container, false);
        recyclerView = view.findViewById(R.id.home_recycler);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this as the ItemListener routes every cell's download and publish taps to this
        // fragment.
        recyclerView.setHolderFactory(new ItemAdapter(this));
        recyclerView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.black));
        recyclerView.setListener(this);
        // Gives 5dp on each side of the list; ItemHolder subtracts this when it sizes its cells.
        recyclerView.setPadding(DensityUtils.dpToPx(AppContext.getAppContext(), 5f),
                DensityUtils.dpToPx(AppContext.getAppContext(), 5f),
                DensityUtils.dpToPx(AppContext.getAppContext(), 5f),
                DensityUtils.dpToPx(AppContext.getAppContext(), 5f));
        recyclerView.setRefreshTipEnable(false);
        recyclerView.setLoadingBackgroundColor(getResources().getColor(R.color.black));
        // Two columns, which is why ItemHolder halves the screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Every cell gets a 5dp margin on all sides, so two neighbouring cells sit 10dp apart.
        // Together with the 5dp list padding, the row uses 10 + 2 × 10 = 30dp of horizontal space,
        // which is exactly the 30dp that ItemHolder takes off the screen width.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin = DensityUtils.dpToPx(AppContext.getAppContext(), 5f);
                outRect.bottom = margin;
                outRect.top = margin;
                outRect.right = margin;
                outRect.left = margin;
            }
        });

        dataSource = new ComposeDataSource();

        // The cast is guarded, so a host that does not implement the interface leaves publishHost
        // null instead of throwing.
        if (getActivity() instanceof TemplateSelectionListener) {
            publishHost = (TemplateSelectionListener) getActivity();
        }
        StatDispatcher.dispatch("publish_mv_me", new StatEntity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list refreshes only when more than 30 seconds have passed since the last refresh, or
        // when a refresh was requested. For example, coming back 10 seconds after a refresh does
        // nothing unless refreshRequested is true.
        if (System.currentTimeMillis() - lastResumeTime > 30 * 1000 || refreshRequested) {
            recyclerView.refresh();
            lastResumeTime = System.currentTimeMillis();
            refreshRequested = false;
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos httpLoadPos, boolean refresh, LoadListener<ListItem> loadListener) {
        // The refresh flag is ignored; ComposeDataSource decides from httpLoadPos alone whether to
        // restart at page 1.
        dataSource.loadPage(httpLoadPos, loadListener);
    }

    @Override
    public void onRefresh() {}

    @Override
    public View getNoNetView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        // The view is created only once; each later call returns the cached instance.
        if (noNetView == null) {
            NoNetWorkView noNetWrokView = NoNetWorkView.create(getContext());
            if (noNetWrokView != null) {
                View errorImage = noNetWrokView.findViewById(R.id.error_image);
                if (errorImage != null) {
                    errorImage.setAlpha(0.5f);
                }
                TextView textTitle = noNetWrokView.findViewById(R.id.txt_title1);
                if (textTitle != null) {
                    textTitle.setTextColor(Color.parseColor("#999999"));
                }
                TextView text_title2 = noNetWrokView.findViewById(R.id.txt_title2);
                if (text_title2 != null) {
                    text_title2.setTextColor(Color.parseColor("#999999"));
                }
                noNetWrokView.show();
                noNetView = noNetWrokView;
            }
        }
        return noNetView;
    }

    @Override
    public void onDownload(LemonVideoItem item) {
        if (shareManager == null) {
            shareManager = new FeedDownloader();
        }
        // The title is the template id as a string, as set in ItemHolder.buildVideoItem, so the
        // download stats can say which template each one belongs to.
        DownloadCallback downloadCallback = new DownloadCallback(item.title);
        shareManager.downloadVideoItem(item, downloadCallback);

        StatDispatcher.dispatch("publish_mv_me_download", new StatEntity("", item.title));
    }

    @Override
    public void onPublish(ComposeInfo item) {
        if (publishHost != null) {
            publishHost.onComposeSelected(item);
        }

        // Logs the template id of the work that was published.
        StatDispatcher.dispatch("publish_mv_me_publish", new StatEntity("", String.valueOf(item.template_id)));
    }

    /**
     * Being static, it keeps no reference to the fragment and uses the application context for
     * toasts. This lets a download that outlives the fragment still report its result.
     */
    private static class DownloadCallback extends DownloadListener{

        private String title;
        DownloadCallback(String title) {
            this.title = title;
        }

        @Override
        public void onStart(String url) {
            ToastUtils.show(AppContext.getAppContext(), R.string.downloading);
        }

        @Override
        public void onSuccess(String url, String filePath) {
            ToastUtils.show(AppContext.getAppContext(), R.string.home_feed_download_toast);
            // Asks the media store to scan the saved file so it shows up in the device gallery.
            SysMediaPath.SendMedieStoreScan(AppContext.getAppContext(), filePath);
            StatDispatcher.dispatch("publish_mv_me_download", new StatEntity("success", title));
        }

        @Override
        public void onError(String url, int error, String msg) {
            ToastUtils.show(AppContext.getAppContext(), R.string.download_error);
            StatDispatcher.dispatch("publish_mv_me_download", new StatEntity("fail", title));
        }
    }

    /**
     * When set to true, the next onResume refreshes even if 30 seconds have not yet passed.
     */
    public void setRefreshRequested(boolean requested) {
        refreshRequested = requested;
    }
}
