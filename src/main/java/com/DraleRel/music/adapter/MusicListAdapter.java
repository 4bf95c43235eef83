/*
 * Chooses rows for the music list. A MusicItem gets view type 1, is inflated from the music row
 * layout and is bound by MusicItemViewHolder. Everything else gets type 2, the base delegate's
 * default view and a FeedItemViewHolder.
 */
package com.DraleRel.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.music.data.MusicItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MusicListAdapter extends BaseFeedDelegate {
    private static final int VIEWTYPE_ITEM = 1;
    private static final int VIEWTYPE_OTHER = 2;

    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof MusicItem) {
            return VIEWTYPE_ITEM;
        }

        return VIEWTYPE_OTHER;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if (viewType != VIEWTYPE_ITEM) {
            // Non-music rows use the base delegate's default view instead of the music layout.
            return createDefaultView(parent, 38);
        }

        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return LayoutInflater. from(parent.getContext()).inflate(R.layout.music_list_item, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), parent, viewType);

        switch (viewType) {
            case VIEWTYPE_ITEM:
                return new MusicItemViewHolder(view);

            case VIEWTYPE_OTHER:
                return new FeedItemViewHolder(view);
        }

        // Reached only for a type other than the two that getItemViewType returns.
        return null;
    }
}
