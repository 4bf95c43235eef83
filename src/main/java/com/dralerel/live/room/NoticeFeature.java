/*
 * Observes the room's notice result for the fragment's view lifecycle. On each value it opens the
 * notice UI at the first filtered entry's URL, sends a stat, and caches the first response in the
 * message view model. showNoticeIfNeeded replays that cached response through the same LiveData
 * when it has data, which runs showNotice again, and otherwise asks the view model to load
 * notices.
 */
package com.dralerel.live.room;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.dralerel.live.data.response.NoticeResp;
import com.dralerel.live.viewmodel.LiveMessageViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel;

import java.util.List;

/**
 * 直播间公告显示
 */
public class NoticeFeature {

    private Context appContext;
    private LiveRoomViewModel liveViewModel;
    private LiveMessageViewModel roomState;

    public NoticeFeature(Fragment container, LiveRoomViewModel viewModel, LiveMessageViewModel state) {
        this.appContext = container.getContext();
        this.liveViewModel = viewModel;
        this.roomState = state;

        if (liveViewModel != null){
            liveViewModel.getNoticeResult().observe(container.getViewLifecycleOwner(),n -> this.showNotice(n));
        }
    }

    private void showNotice(NoticeResp n) {

        // When the filtered list is null or empty, nothing opens and no stat is sent, but the
        // caching below still runs.
        List<NoticeResp> noticeList = n.filterData(true);
        if (noticeList != null && noticeList.size() > 0) {
            String url = noticeList.get(0).url;
            LiveController.getInstance().getUiCallback().openNotices(appContext, 0, url, noticeList);

            StatDispatcher.dispatch("live_notice", new StatEntity("show","room"));
        }

        // Only the first response is cached; later ones do not replace it.
        if (roomState!=null && roomState.notice.getValue() == null){
            roomState.notice.setValue(n);
        }

    }

    /**
     * Does nothing when the UI callback reports notices disabled or when roomState is null.
     */
    public void showNoticeIfNeeded() {
        if (!LiveController.getInstance().getUiCallback().isNoticeEnabled()){
            return;
        }

        if (roomState != null){
            NoticeResp noticeResp = roomState.notice.getValue();
            if (noticeResp != null && noticeResp.data!=null && noticeResp.data.size() > 0){
                if (liveViewModel != null){
                    liveViewModel.getNoticeResult().setValue(noticeResp);
                }
            }else {
                if (liveViewModel != null) {
                    liveViewModel.loadNotices();
                }
            }
        }
    }
}
