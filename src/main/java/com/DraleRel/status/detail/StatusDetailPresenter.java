/*
 * Connects the status feed view to StatusDetailModel. It creates the model, registers itself as
 * the model's items callback and forwards load requests. Loaded items reach the view through
 * DelayedExecutor rather than on the thread that delivered them. A click opens an image viewer or
 * a video download screen depending on the status type, both tagged with the same source key.
 */
package com.DraleRel.status.detail;

import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.status.data.StatusBean;
import com.DraleRel.status.data.StatusItem;
import com.DraleRel.status.detail.StatusContract.StatusModel;
import com.DraleRel.status.detail.StatusContract.StatusPresenter;
import com.DraleRel.status.detail.StatusContract.StatusView;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.ArrayList;

public class StatusDetailPresenter implements StatusPresenter {
    private StatusModel model;
    private StatusView view;

    public StatusDetailPresenter() {
        model = new StatusDetailModel();
        model.setCallback(this);
    }

    @Override
    public void attachView(StatusView view) {
        this.view = view;
    }

    @Override
    public void load() {
        model.load();
    }

    @Override
    public void onItemClick(StatusBean status) {
        if (status == null) {
            return;
        }
        // Types other than image and video match no case and do nothing.
        switch (status.type) {
            case StatusBean.TYPE_IMAGE:
                MediaImage image = new MediaImage(status.path, status.path);
                Navigator.openMediaImageWithKey(AppContext.getContext(), image, "status_feed_download");
                break;
            case StatusBean.TYPE_VIDEO:
                LemonVideoItem videoItem = new LemonVideoItem("StatusDetailPresenter");
                videoItem.enableDownload = true;
                videoItem.videourl = status.path;
                Navigator.openVideoDownload(AppContext.getContext(), videoItem, "status_feed_download");
                break;
        }
    }

    @Override
    public void onItemsLoaded(final ArrayList<StatusItem> result) {
        // Empty results never reach the view, so the list stays as it was.
        if (result == null || result.isEmpty()) {
            return;
        }
        // The result comes from a StatusDatabase background task, so the view update is handed to
        // DelayedExecutor instead of running here.
        DelayedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                view.showItems(result);
            }
        });
    }
}
