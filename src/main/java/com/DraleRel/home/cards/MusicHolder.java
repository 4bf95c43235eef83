/*
 * Binds a music album card in a two-column grid. The cover size comes from the constructor, the
 * margins from the card's position, and the cover, song count and title from the item's
 * music_topic. setClickListener is the validity check run before binding and before onItemAttached
 * opens the album list and sends a click stat.
 */
package com.DraleRel.home.cards;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.MusicResource;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MusicHolder extends FeedItemHolder {

    private int coverWidth;
    private int coverHeight;

    private NewsFeedItem feedItem;

    public MusicHolder(View itemView, int w, int h) {
        super(itemView);

        // Non-positive sizes fall back to half the screen width less 27dp, with a height at a
        // 104:167 width-to-height ratio. Example: a 1080 px screen at density 3 gives w = (1080 −
        // 81) / 2 = 499 and h = 499 * 501 / 312 = 801 after integer division; multiplying first
        // keeps precision.
        if (w <= 0) {
            w = (ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dp2px(itemView.getContext(), 27)) / 2;
        }

        if (h <= 0) {
            h = w * DensityUtils.dp2px(itemView.getContext(), 167) / DensityUtils.dp2px(itemView.getContext(), 104);
        }
        coverWidth = w;
        coverHeight = h;
    }

    @Override
    public View provideView(View view, ListItem item) {
        super.provideView(view, item);

        if (item instanceof NewsFeedItem) {
            feedItem = (NewsFeedItem) item;
            if (!setClickListener(feedItem)) {
                return view;
            }

            // fit the card size
            View root = view.findViewById(R.id.root_layout);
            // The cast requires the root to sit directly in a RecyclerView. Tag positions 0 and 1
            // form the first row with a 3dp top margin, and later rows get 13dp. Even positions
            // are left-column cards with 10dp outer and 4dp inner margins; odd positions mirror
            // that.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) root.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(view.getContext(), getTagPosition() > 1 ? 13 : 3);
            params.leftMargin = DensityUtils.dp2px(view.getContext(), getTagPosition() % 2 == 0 ? 10 : 4);
            params.rightMargin = DensityUtils.dp2px(view.getContext(), getTagPosition() % 2 == 0 ? 4 : 10);

            SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.cover);
            cover.getLayoutParams().width = coverWidth;
            cover.getLayoutParams().height = coverHeight;
            // setClickListener checks only front_pic, so the song count and title are shown as
            // given.
            ImageLoader.loadResized(cover, feedItem.music_topic.front_pic, coverWidth, coverHeight);

            TextView numberView = (TextView) view.findViewById(R.id.number);
            numberView.setText(String.valueOf(feedItem.music_topic.song_num));

            TextView albumTitle = (TextView) view.findViewById(R.id.album_title);
            albumTitle.setText(feedItem.music_topic.title);
        }

        return view;
    }

    @Override
    public boolean setClickListener(ListItem item) {
        // True only for a NewsFeedItem with a music_topic and a non-empty front_pic; it installs
        // no listener.
        if (!(item instanceof NewsFeedItem)) {
            return false;
        }
        NewsFeedItem newsFeedItem = (NewsFeedItem) item;
        MusicResource res = newsFeedItem.music_topic;
        if (res == null || TextUtils.isEmpty(res.front_pic)) {
            return false;
        }
        return true;
    }

    @Override
    public void onItemAttached(View view) {
        // feedItem is the item from the last bind, so a call before any bind finds null and does
        // nothing. Each call on a valid item opens the album list with its title, feed id and
        // cover.
        if (setClickListener(feedItem)) {
            Navigator.openMusicList(view.getContext(), feedItem.music_topic.title, feedItem.feed_id, feedItem.music_topic.front_pic);
            // 点击信息流中音乐专辑卡片
            trackEvent("feed_click");
        }
    }

}
