/*
 * Binds live-room grid cells and collects room-exposure statistics. bindRoom fills a holder and
 * queues each room id the first time it is bound; reportExposureDelayed later flushes that queue
 * as "show" events tagged with the current source. Each holder keeps the bound room's id, stream
 * type and live flag so a cover click can report a "click" event, and it forwards the LiveRoomInfo
 * stored in the cover's tag to the listener.
 */
package com.dralerel.live.ui.adapter;

import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveRoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class LiveRoomBinder extends ItemViewBinder {
    private RoomClickListener listener;
    private String source = "";
    /**
     * Works as a set of room ids already queued, and its values are always empty strings. Nothing
     * here removes from it, so a room is queued at most once per binder instance.
     */
    private HashMap<String, String> reportedRoomIds = new HashMap<>();
    /**
     * Room ids awaiting a "show" event, in first-bind order; reportExposure empties it after
     * dispatching.
     */
    private List<String> pendingExposure = new ArrayList<>();

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindRoom((RoomViewHolder) holder, (LiveRoomInfo) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected RoomViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RoomViewHolder(inflater.inflate(R.layout.layout_rv_popular_item, parent, false));
    }

    protected void bindRoom(RoomViewHolder viewHolder, LiveRoomInfo item) {
        viewHolder.roomId = item.getRoom_id();
        viewHolder.streamType = item.getStream();
        viewHolder.live = item.getLive() > 0;
        viewHolder.titleView.setText(item.getLive_tag());
        viewHolder.sloganView.setText(item.getSlogan());
        viewHolder.numView.setText(String.valueOf(item.getRoom_num()));
        ImageLoader.loadUrl(viewHolder.cover, item.getPic());
        // The tag carries the bound item, so onClick hands the listener the room this recycled
        // view currently shows.
        viewHolder.cover.setTag(item);
        viewHolder.offlineView.setVisibility(item.getLive() > 0 ? View.GONE : View.VISIBLE);
        viewHolder.fansTeamLabel.setVisibility(item.meIsInTaFansTeam() ? View.VISIBLE : View.GONE);

        // Each room is queued once for the exposure report.
        if (!isReported(viewHolder.roomId)) {
            markReported(viewHolder.roomId);
        }
    }

    public void setListener(RoomClickListener listener) {
        this.listener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private boolean isReported(String liveId) {
        return this.reportedRoomIds.containsKey(liveId);
    }

    private void markReported(String liveId) {
        this.reportedRoomIds.put(liveId, "");
        this.pendingExposure.add(liveId);
    }

    /**
     * With true, the flush waits 500 ms; with false it is posted with no delay, so it still runs
     * on a later turn of the Looper. A new Handler is created on each call, so the calling thread
     * must have a Looper.
     */
    public void reportExposureDelayed(boolean reason) {
        Handler handler = new Handler();
        handler.postDelayed(() -> reportExposure(), reason ? 500 : 0);
    }

    private void reportExposure() {
        // Without a listener the method returns before clearing, so the queued ids are kept and
        // reported by a later call made once a listener is set.
        if (pendingExposure == null || listener == null) {
            return;
        }
        for (int index = 0; index < pendingExposure.size(); index++) {
            String liveId = pendingExposure.get(index);
            StatDispatcher.dispatch("live_room",
                    new StatEntity("show", "", "", source, liveId));
        }
        pendingExposure.clear();
    }

    class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String roomId;
        private int streamType;
        private boolean live;
        private final ImageView cover;
        private final TextView titleView;
        private final TextView sloganView;
        private final TextView numView;
        private final TextView offlineView;
        private final TextView fansTeamLabel;

        RoomViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            sloganView = itemView.findViewById(R.id.tv_slogan);
            numView = itemView.findViewById(R.id.tv_num);
            offlineView = itemView.findViewById(R.id.tv_offline);
            fansTeamLabel = itemView.findViewById(R.id.lable_fans_team);

            Resources resources = itemView.getResources();
            // Row height is half the screen width minus the horizontal margin and the divider. For
            // example, 1080 px wide with a 16 px margin and an 8 px divider gives 540 - 16 - 8 =
            // 516 px.
            int coverHeight = DensityUtils.getDisplayMetrics().widthPixels / 2 -
                    resources.getDimensionPixelSize(R.dimen.live_rv_margin_hor) -
                    resources.getDimensionPixelSize(R.dimen.live_rv_divider);
            itemView.getLayoutParams().height = coverHeight;

            cover.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LiveRoomInfo roomInfo = (LiveRoomInfo) v.getTag();
            if (listener != null && roomInfo != null) {
                listener.onRoomClick(roomInfo);
            }
            // Sent on every cover click, even with no listener. Stream type 1 is reported as
            // "video" and any other value as "live", and the live flag becomes "1" or "0".
            StatEntity statEntity = new StatEntity("click",
                    streamType == 1 ? "video" : "live",
                    live ? "1" : "0",
                    source,
                    roomId);
            StatDispatcher.dispatch("live_room", statEntity);
        }
    }

    public interface RoomClickListener {
        void onRoomClick(LiveRoomInfo roomInfo);
    }
}
