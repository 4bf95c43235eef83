/*
 * Binds a news item's text and link. The text view gets textlink.text and the link view gets
 * textlink.link as HTML; each step is skipped when its view is missing or textlink is null. The
 * parent binder then runs on the same view and its result is returned. Items that are not
 * NewsFeedItem return the view unchanged without calling the parent.
 */
package com.DraleRel.home.mood;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.expand.UrlSpanTextView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * 资讯Feed条目
 */
public class NewsLinkViewHolder extends FeedItemViewHolder {

    public NewsLinkViewHolder(View itemView, BaseItemViewHolder.ItemActions listener) {
        super(itemView, listener);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        if (!(item instanceof NewsFeedItem)) {
            return convertView;
        }
        final NewsFeedItem feedItem = (NewsFeedItem) item;

        TextView viewText = (TextView) convertView.findViewById(R.id.view_text);
        if (viewText != null && feedItem.textlink != null) {
            viewText.setText(feedItem.textlink.text);
        }

        UrlSpanTextView viewLink = (UrlSpanTextView) convertView.findViewById(R.id.view_link);
        if (viewLink != null && feedItem.textlink != null) {
            viewLink.setHtmlText(feedItem.textlink.link);
        }

        return super.provideView(convertView, item);
    }
}
