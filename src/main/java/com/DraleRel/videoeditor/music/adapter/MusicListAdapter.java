/*
 * Creates rows for the music list by type. VideoMusicData.VideoMusicInfo items get the
 * video_music_item layout and a MusicItemHolder wired to the shared listener. Every other item
 * gets an empty View inside a plain ItemViewHolder.
 */
package com.DraleRel.videoeditor.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.supplier.ListItem;
import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.music.VideoMusicData;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.ListHolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.holder.ItemViewHolder;

public class MusicListAdapter implements ListHolderFactory {

    private final int musicType = 1;
    private final int emptyType = 0;
    /**
     * Passed to each MusicItemHolder only when the holder is created. It must therefore be set
     * before rows are created, and replacing it later does not reach holders that already exist.
     */
    private MusicItemHolder.OnMusicActionListener listener;

    public void setListener(MusicItemHolder.OnMusicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemType(ListItem listItem) {
        if (listItem instanceof VideoMusicData.VideoMusicInfo) {
            return musicType;
        } else {
            return emptyType;
        }
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if (viewType != musicType) {
            // Types other than music get a bare View with no content.
            return new View(context);
        }
        // attachToRoot is false, so parent only supplies layout params and the list attaches the
        // row itself.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_music_item, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        if (viewType != musicType) {
            return new ItemViewHolder(itemView);
        }

        MusicItemHolder itemHolder = new MusicItemHolder(itemView);
        itemHolder.setListener(listener);
        return itemHolder;
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder baseItemViewHolder, int position) {

    }

    @Override
    public void bindItem(ListItem listItem, int position) {

    }

    @Override
    public void release() {

    }
}
