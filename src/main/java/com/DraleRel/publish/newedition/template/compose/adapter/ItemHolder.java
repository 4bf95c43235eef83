/*
 * Binds one composed work to a fixed-size grid cell and turns taps on its download and publish
 * controls into ItemListener calls. The cell is sized once in the constructor, and provideView
 * stores the bound ComposeInfo in info. The later click and attach callbacks read from that stored
 * info, which is why they check it for null.
 */
package com.DraleRel.publish.newedition.template.compose.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.newedition.template.compose.data.ComposeData.ComposeInfo;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

class ItemHolder extends BaseItemViewHolder {

    private ComposeInfo info;
    private int itemWidth;
    private int itemHeight;
    private ItemListener listener;
    ItemHolder(View itemView, ItemListener listener) {
        super(itemView);
        this.listener = listener;
        // Removes the 30dp the fragment uses for padding and margins, then splits the rest over
        // two columns, rounding down. For example, a 1080px screen at 3× density gives (1080 − 90)
        // / 2 = 495px.
        itemWidth = (ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dpToPx(itemView.getContext(), 30f)) / 2;
        // Keeps a 165:220 width-to-height ratio, so a 495px width gives 495 × 220 / 165 = 660px.
        itemHeight = itemWidth * 220 / 165;
    }

    @Override
    public View provideView(View itemView, ListItem item) {
        // Any item that is not a ComposeInfo is returned unchanged, and info keeps the last work
        // that was bound.
        if (item instanceof ComposeInfo) {
            info = (ComposeInfo)item;
            itemView.getLayoutParams().width = itemWidth;
            itemView.getLayoutParams().height = itemHeight;
            SimpleDraweeView cover = itemView.findViewById(R.id.cover);
            ImageLoader.display(cover, info.cover);

            View loadingLayout = itemView.findViewById(R.id.loading_layout);
            TextView name = itemView.findViewById(R.id.tv_name);
            View bottomLayout = itemView.findViewById(R.id.bottom_layout);
            TextView time = itemView.findViewById(R.id.tv_time);
            time.setText(info.date);
            View download = itemView.findViewById(R.id.iv_download);
            // The holder itself is the click listener; onClick tells the two controls apart by
            // view id.
            download.setOnClickListener(this);
            TextView publish = itemView.findViewById(R.id.tv_publish);
            publish.setOnClickListener(this);
            // A pending work shows only the loading overlay, and its name and bottom bar stay
            // hidden until the status changes.
            if (info.status == 0) { //pending
                loadingLayout.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
                name.setText(info.template_name);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Once a work is published, the button is disabled, so it can no longer send publish
            // taps.
            if (info.is_publish == 0) { //not published
                publish.setEnabled(true);
                publish.setTextColor(Color.parseColor("#333333"));
                publish.setText(AppContext.getAppContext().getString(R.string.compose_publish));
            } else {
                publish.setEnabled(false);
                publish.setText(AppContext.getAppContext().getString(R.string.compose_published));
                publish.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        return itemView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_download) {
            downloadItem();
        } else if (id == R.id.tv_publish) {
            publishItem();
        } else {
            // Clicks on any other view fall back to the base holder's handling.
            super.onClick(v);
        }
    }

    @Override
    public void onItemAttached(View itemView) {
        if (info != null && info.status == 1) {
            Navigator.openVideoDownload(itemView.getContext(), buildVideoItem());
        }
    }

    private void downloadItem() {
        if (info == null) {
            return;
        }
        // Stops with a toast before any download work when there is no network.
        if (!NetworkManager.isNetworkAvailable(true)) {
            ToastUtils.show(AppContext.getAppContext(), AppContext.getAppContext().getResources().getString(R.string.share_no_network_tip));
            return;
        }
        if (listener != null && buildVideoItem() != null) {
            listener.onDownload(buildVideoItem());
        }
    }

    /**
     * Uses src as both the video id and the url, and sets the template id as the title. It reads
     * info without a null check, so callers check info first.
     */
    private LemonVideoItem buildVideoItem() {
        LemonVideoItem videoItem = new LemonVideoItem("compose");
        videoItem.videoid = info.src;
        videoItem.image = info.cover;
        videoItem.videourl = info.src;
        videoItem.title = String.valueOf(info.template_id);
        return videoItem;
    }

    private void publishItem() {
        if (info != null && listener != null) {
            listener.onPublish(info);
        }
    }
}
