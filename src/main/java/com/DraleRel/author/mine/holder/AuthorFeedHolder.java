/*
 * Binds a NewsFeedItem into an author-feed row, filling the title and the first cover image and
 * hiding whichever is empty. When the row's onItemAttached runs, the feed detail opens through
 * Navigator. Other item kinds get only the base holder's binding.
 */
package com.DraleRel.author.mine.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;

import java.util.List;

/**
 * Row of an author's feed list (posted / liked): title and first cover; a click opens the feed
 * detail.
 */
public class AuthorFeedHolder extends FeedItemViewHolder {

    /**
     * Kept through the setter and getter only; the binding below does not read it.
     */
    protected String authorId;

    public AuthorFeedHolder(View itemView) {
        super(itemView);
    }

    public AuthorFeedHolder(View itemView, ItemActions actions) {
        super(itemView, actions);
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorId() {
        return authorId;
    }

    @Override
    public View provideView(View view, ListItem item) {
        super.provideView(view, item);
        // Items that are not NewsFeedItem get only the base class's binding.
        if (!(item instanceof NewsFeedItem)) {
            return view;
        }
        NewsFeedItem feed = (NewsFeedItem) item;
        TextView title = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            title.setText(feed.title == null ? "" : feed.title);
            // A null or empty title is shown as "" and the view is hidden.
            title.setVisibility(TextUtils.isEmpty(feed.title) ? View.GONE : View.VISIBLE);
        }
        View cover = view.findViewById(R.id.cover);
        if (cover != null) {
            List<String> covers = feed.getCoverUrl();
            // Only the first cover URL is used. A null or empty list gives "", which hides the
            // cover.
            String url = covers == null || covers.isEmpty() ? "" : covers.get(0);
            cover.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            // The loader is still called when the cover is hidden, with "" in place of null.
            ImageLoader.displayImage(cover, url == null ? "" : url);
        }
        return view;
    }

    @Override
    public void onItemAttached(View itemView) {
        super.onItemAttached(itemView);
        // Opens the detail with the keyboard off, at position 0.
        openDetail(itemView.getContext(), false);
    }

    protected void openDetail(Context context, boolean showKeyboard) {
        openDetail(context, showKeyboard, 0);
    }

    protected void openDetail(Context context, boolean showKeyboard, int position) {
        // `item` is the field inherited from the base holder; a null context or another item kind
        // does nothing.
        if (context == null || !(item instanceof NewsFeedItem)) {
            return;
        }
        Navigator.openNewsDetail(context, (NewsFeedItem) item, showKeyboard, position);
    }
}
