/*
 * Feed delegate that takes the view type from a NewsFeedItem's item type and inflates a text
 * layout for TYPE_TEXT and a general layout for every other type. Holders come from the
 * overridable createHolder hook. Each new holder is given the authorId held when it is created, so
 * setAuthorId must be called before the list builds its holders; holders built earlier keep the
 * old value.
 */
package com.DraleRel.author.mine.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.author.mine.holder.AuthorFeedHolder;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class FeedAdapter extends BaseFeedDelegate {

    protected String authorId;

    public FeedAdapter() {

    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // Null items and anything that is not a NewsFeedItem fall back to the TYPE_UNKONOWN index.
        int viewType = HomeItemType.TYPE_UNKONOWN.getIndex();
        if (item == null) {
            return viewType;
        }

        if (item instanceof NewsFeedItem) {
            viewType = ((NewsFeedItem) item).getItemType().getIndex();
        }

        return viewType;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if (viewType == HomeItemType.TYPE_TEXT.getIndex()) {
            // The context argument is not used; the inflater comes from the parent's context.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.author_feed_text_item, parent, false);
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.new_author_feed_item, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), parent, viewType);
        AuthorFeedHolder holder = createHolder(view);
        holder.setAuthorId(authorId);
        return holder;
    }

    /**
     * Subclasses override this to change the holder class while keeping the layout choice and
     * authorId handling above.
     */
    protected AuthorFeedHolder createHolder(View view) {
        return new AuthorFeedHolder(view);
    }
}
