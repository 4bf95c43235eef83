/*
 * One cell of a video feed. bind fills a cover image, the play and comment counts, the duration
 * and the title from a NewsFeedItem. It sizes the cover to a given width, makes the whole cell
 * clickable and reports a show event. A click opens the news detail screen for the stored item and
 * reports a click. reportEvent reads the position and the item's feed_id saved by bind, so it
 * relies on bind having stored a non-null item first.
 */
package com.DraleRel.banner.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class DoubleFeedItem extends ConstraintLayout implements View.OnClickListener {
    public DoubleFeedItem(Context context) {
        super(context);
    }

    public DoubleFeedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleFeedItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private int position;
    private NewsFeedItem newsItem;

    /**
     * An item without a vedio payload is ignored entirely: nothing is stored, no listener is set
     * and no show event is sent, so a reused cell keeps its previous content. w is the cover width
     * in pixels, and position is the index sent to statistics.
     */
    public void bind(NewsFeedItem item, int w, int position) {
        if (item == null || item.vedio == null) {
            return;
        }
        this.position = position;
        newsItem = item;
        SimpleDraweeView coverView = findViewById(R.id.feed_img);
        if (coverView != null) {
            ImageLoader.load(coverView, item.vedio.front_pic);
            resizeCover(coverView, w);
        }
        TextView txtPlayCount = findViewById(R.id.txt_play_count);
        if (txtPlayCount != null) {
            txtPlayCount.setText(ScreenUtils.formatCount(item.vedio.view_num));
        }
        TextView txtCommentCount = findViewById(R.id.txt_comment_count);
        if (txtCommentCount != null) {
            txtCommentCount.setText(ScreenUtils.formatCount(item.comment_num));
        }
        TextView txtDuration = findViewById(R.id.txt_duration);
        if (txtDuration != null) {
            txtDuration.setText(ScreenUtils.formatDuration(item.vedio.feed_time));
        }
        TextView txtTitle = findViewById(R.id.feed_title);
        if (txtTitle != null) {
            txtTitle.setText(item.title);
        }
        setOnClickListener(this);
        // A show event is sent on every successful bind, so rebinding the same cell reports it
        // again.
        reportEvent("show");
    }

    private void resizeCover(View view, int w) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = w;
        // The height keeps a 165:102 ratio in integer math, multiplying before dividing so only
        // one rounding step occurs; for example, w = 330 gives 330 * 102 / 165 = 204 pixels.
        layoutParams.height = w * 102 / 165;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == this) {
            if (newsItem == null) return;
            // The whole item is passed on rather than just its id, and the same true and 0
            // arguments are used for every item.
            Navigator.openNewsDetail(view.getContext(), newsItem, true, 0);
            reportEvent("click");
        }
    }

    /**
     * Each event carries its type, the position from bind and the item's feed id under the
     * longvideo_feed name; it needs newsItem to be set.
     */
    public void reportEvent(String type) {
        StatDispatcher.dispatch("longvideo_feed", new StatEntity(type, String.valueOf(position), String.valueOf(newsItem.feed_id)));
    }
}
