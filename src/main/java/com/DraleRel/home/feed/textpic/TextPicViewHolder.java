/*
 * Binds a NewsFeedItem's text-and-picture resource: it sets the title and author text and then
 * calls bindPictures. bindPictures does nothing here, and the small, large and three-image holders
 * override it. When an item is attached, a NewsDetailBean is built from the feed id, the
 * resource's HTML and the author's id, name and avatar, then opened through Navigator.
 */
package com.DraleRel.home.feed.textpic;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.detail.news.data.NewsDetailBean;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.TextPicResouce;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class TextPicViewHolder extends BaseItemViewHolder {

    public TextPicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View convertView, ListItem feedItem) {
        // A null convertView gives null. An item that is not a NewsFeedItem, or has no textpics,
        // is returned with nothing bound.
        if (convertView == null) {
            return null;
        }
        if (!(feedItem instanceof NewsFeedItem)) {
            return convertView;
        }
        NewsFeedItem item = (NewsFeedItem) feedItem;
        TextPicResouce textPicResouce = item.textpics;
        if (textPicResouce == null) {
            return convertView;
        }

        TextView titleView = convertView.findViewById(R.id.news_title);
        if (titleView != null) {
            titleView.setText(textPicResouce.title);
        }
        TextView authorView = convertView.findViewById(R.id.news_author);
        if (authorView != null) {
            authorView.setText(textPicResouce.author);
        }
        // Reached only when textpics is non-null, so subclasses always receive a non-null
        // resource.
        bindPictures(convertView,textPicResouce);
        return convertView;
    }

    protected void bindPictures(View convertibleView,TextPicResouce textPicResouce){

    }

    @Override
    public void onItemAttached(View itemView) {

        // Uses the item held by the base class. Both author_info and textpics must be present, or
        // nothing is opened.
        if (item instanceof NewsFeedItem) {

            NewsFeedItem feedItem = (NewsFeedItem) item;
            if (feedItem.author_info != null && feedItem.textpics != null) {
                NewsDetailBean.AuthorInfo authorInfo = new NewsDetailBean.AuthorInfo(feedItem.author_info.id,feedItem.author_info.name,feedItem.author_info.avatar);
                NewsDetailBean newsDetailBean = new NewsDetailBean(feedItem.feed_id,feedItem.textpics.html,authorInfo);
                Navigator.openNewsDetailBean(itemView.getContext(),newsDetailBean);
            }

        }
    }
}
