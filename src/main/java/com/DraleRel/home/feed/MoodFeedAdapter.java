/*
 * Adapter for the mood feed that takes over text, audio, picture and text-link items with
 * mood-specific layouts and holders. Every other type falls back to BaseHomeFeedAdapter for both
 * the view and the holder. The base onCreateViewHolder calls createItemView through this override,
 * so fallback types reach the base layout through the super call here.
 */
package com.DraleRel.home.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.config.DefaultFeedConfig;
import com.DraleRel.home.mood.MoodAudioViewHolder;
import com.DraleRel.home.mood.MoodFullTextViewHolder;
import com.DraleRel.home.mood.MoodImagesViewHolder;
import com.DraleRel.home.mood.NewsLinkViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MoodFeedAdapter extends BaseHomeFeedAdapter {

    public MoodFeedAdapter(FeedPlayerCallback itemListener, BaseItemViewHolder.ItemActions eventCallback) {
        super(itemListener, eventCallback);
    }

    @Override
    public View createItemView(Context context, ViewGroup parent, int type) {
        HomeItemType itemType = HomeItemType.fromInt(type);
        // A zero layout means this class has no layout for the type, and that case goes to the
        // base implementation.
        int layout = 0;
        switch (itemType) {
            case TYPE_TEXT:
            case TYPE_AUDIO:
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                // Text, audio and every picture count share one mood layout, which subclasses can
                // swap through getMoodLayoutRes.
                layout = getMoodLayoutRes();
                break;
            case TYPE_TEXT_LINK:
                layout = R.layout.layout_mood_feed_publish_guide;
                break;
        }

        if (layout != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        // Other types, unknown included, get the base layout or error view.
        return super.createItemView(context, parent, type);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeItemType itemType = HomeItemType.fromInt(viewType);
        // Stays null for any type not handled here, which sends the call to the base below.
        FeedItemViewHolder holder = null;
        switch (itemType) {
            case TYPE_TEXT: {
                View textView = createItemView(parent.getContext(), parent, viewType);
                // Each mood holder gets its own DefaultFeedConfig and shares the adapter's action
                // listener.
                holder = new MoodFullTextViewHolder(textView, eventListener, new DefaultFeedConfig());
                break;
            }
            case TYPE_AUDIO: {
                View audioView = createItemView(parent.getContext(), parent, viewType);
                holder = new MoodAudioViewHolder(audioView, eventListener, new DefaultFeedConfig());
                break;
            }
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9: {
                View imagesView = createItemView(parent.getContext(), parent, viewType);
                holder = new MoodImagesViewHolder(imagesView, eventListener, new DefaultFeedConfig());
                break;
            }
            case TYPE_TEXT_LINK:
                View linkView = createItemView(parent.getContext(), parent, viewType);
                // The text-link holder takes no feed config, unlike the other mood holders.
                holder = new NewsLinkViewHolder(linkView, eventListener);
                break;

        }
        if (holder != null) {
            return holder;
        }

        // The base calls this class's createItemView again, which passes unhandled types on to the
        // base layouts.
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Layout for the text, audio and picture types handled above.
     */
    protected int getMoodLayoutRes() { return R.layout.layout_mood_feed_item; }
}
