/*
 * Builds the multi-column feed, which shows only video, picture and GIF news items and gives each
 * holder the column count. Any other item, or any type outside those three groups, gets an error
 * text layout and an EmptyStateHolder. The constructor chains to the no-argument base constructor,
 * so there is no player callback or action listener, and the holders here take only the view and
 * the column count.
 */
package com.DraleRel.home.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.cards.EmptyStateHolder;
import com.DraleRel.home.feed.cover.GifFeedHolder;
import com.DraleRel.home.feed.cover.PicsFeedHolder;
import com.DraleRel.home.feed.cover.VideoFeedHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class FeedItemViewFactory extends BaseHomeFeedAdapter {
    /**
     * Column count given to every media holder, so each one can size itself for the grid.
     */
    private int columnCount;

    public FeedItemViewFactory(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // Only news items keep their own type, and every other item class falls through to
        // TYPE_UNKONOWN.
        if (item instanceof NewsFeedItem) {
            return ((NewsFeedItem) item).getItemType().getIndex();
        }
        return HomeItemType.TYPE_UNKONOWN.getIndex();
    }

    @Override
    public View createItemView(Context context, ViewGroup parent, int type) {
        HomeItemType itemType = HomeItemType.fromInt(type);
        switch (itemType) {
            case TYPE_VIDEO:
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
            case TYPE_GIF:
                // Video, all nine picture counts and GIF share one grid layout, and their holders
                // below fill it in.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.double_feed_item_home, parent, false);
            default:
                // Every other type, unknown included, gets the error text view, which the default
                // case below pairs with EmptyStateHolder.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_error, parent, false);
        }
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), parent, viewType);
        BaseItemViewHolder viewHolder;
        HomeItemType itemType = HomeItemType.fromInt(viewType);
        switch (itemType) {
            case TYPE_VIDEO:
                // This VideoFeedHolder comes from the cover package, not the cards holder used by
                // the base adapter.
                viewHolder = new VideoFeedHolder(view, columnCount);
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                viewHolder = new PicsFeedHolder(view, columnCount);
                break;
            case TYPE_GIF:
                viewHolder = new GifFeedHolder(view, columnCount);
                break;
            default:
                viewHolder = new EmptyStateHolder(view);
                break;
        }
        return viewHolder;
    }
}
