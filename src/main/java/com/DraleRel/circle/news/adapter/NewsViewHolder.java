/*
 * Wraps a feed holder built by the base adapter. The wrapper shares the wrapped holder's item view
 * and forwards binding, attach and click handling to it. provideView lets the wrapped holder fill
 * the view first and then sets news-specific fields: items with a dynamic id show a formatted
 * ready time, and other items show the author signature.
 */
package com.DraleRel.circle.news.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.cards.FeedItemHolder;
import com.DraleRel.home.view.FeedBottomLeftButtons;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;

public class NewsViewHolder extends FeedItemHolder {
    private BaseItemViewHolder wrappedHolder;
    private boolean enableShare;

    public NewsViewHolder(BaseItemViewHolder viewHolder) {
        super(viewHolder.itemView);
        this.wrappedHolder = viewHolder;
        // Only a FeedItemHolder accepts the report page, so other holder types keep their own
        // setting.
        if (viewHolder instanceof FeedItemHolder) {
            ((FeedItemHolder)viewHolder).setReportPage("topic");
        }
    }

    @Override
    public boolean bindItemData(ListItem item, int pos) {
        super.bindItemData(item, pos);
        // The base class and the wrapped holder both bind the item, but only the wrapped holder's
        // result is returned.
        return wrappedHolder.bindItemData(item, pos);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // Runs first so the generic binding cannot overwrite the news values set below.
        wrappedHolder.provideView(view, item);
        if (!(item instanceof NewsFeedItem)) return view;

        NewsFeedItem news = (NewsFeedItem) item;
        if (!TextUtils.isEmpty(news.dynamic_id)) {
            TextView publishView = view.findViewById(R.id.update_time);
            if (null != publishView) {
                publishView.setText(TimeFormatUtils.format(news.ready_time, false));
                publishView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView signature = view.findViewById(R.id.signature);
            if (null != signature) {
                signature.setText(news.author_info.sign);
                // A null or empty sign hides the view instead of leaving a blank line.
                signature.setVisibility(
                        TextUtils.isEmpty(news.author_info.sign) ? View.GONE : View.VISIBLE);
            }
        }
        if (enableShare) {
            FeedBottomLeftButtons buttons = view.findViewById(R.id.bottom_button_left_layout);
            if (null != buttons) {
                buttons.setEnableShare(false);
            }
        }
        return view;
    }

    @Override
    public void onItemAttached(View holderView) {
        wrappedHolder.onItemAttached(holderView);
    }

    @Override
    public boolean setClickListener(ListItem item) {
        // A wrapped holder that is not a FeedItemHolder has no click setup to forward, so true is
        // returned.
        if (null == wrappedHolder || !(wrappedHolder instanceof FeedItemHolder)) return true;
        return ((FeedItemHolder)wrappedHolder).setClickListener(item);
    }

    void setEnableShare(boolean enable) {
        this.enableShare = enable;
    }
}
