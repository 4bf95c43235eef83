/*
 * Binds a mood feed item that carries audio. The parent class first fills the shared author,
 * title, action and time views. An audio view is then placed below the title; it is created only
 * on the first bind of a given cell and is rebound on every later bind.
 */
package com.DraleRel.home.mood;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.audio.player.AudioPlayerManager;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.feed.config.FeedConfig;
import com.DraleRel.home.view.FeedAudioLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MoodAudioViewHolder extends MoodViewHolder {
    public MoodAudioViewHolder(View itemView, BaseItemViewHolder.ItemActions listener, FeedConfig builder) {
        super(itemView, listener, builder);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        // The parent bind runs first so the title view is filled before the audio view is anchored
        // beneath it.
        super.provideView(convertView, item);
        if (!(item instanceof MoodFeedItem)) {
            return convertView;
        }
        MoodFeedItem feedItem = (MoodFeedItem) item;
        bindAudio(convertView, feedItem);
        return convertView;
    }

    @Override
    public void onItemVisibilityChanged(View itemView, int listState) {
        // Any list state other than 0 calls stop on the shared player instance; state 0 leaves
        // playback untouched.
        if (listState == 0) {
            return;
        }
        AudioPlayerManager.getInstance().stop();
    }

    private void bindAudio(View convertView, MoodFeedItem feedItem) {
        //音频
        View targetView = getAudioContainer(convertView);
        ViewGroup viewGroup = (ViewGroup) targetView;
        //避免cell被复用，多次添加audioLayout
        FeedAudioLayout audioLayout = viewGroup.findViewById(R.id.audio_layout);
        if (audioLayout == null) {
            audioLayout = (FeedAudioLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_audio_view, viewGroup, false);
            addBelowTitle(viewGroup, audioLayout, null);
        }

        // Binding runs every time, so a reused cell switches to the new item's feed id, source and
        // duration.
        audioLayout.bind(feedItem.feed_id, feedItem.audio.src, feedItem.audio.duration);
    }

    /**
     * Overridable hook; by default the whole item view is the container, so it must be a
     * ViewGroup.
     */
    protected ViewGroup getAudioContainer(View convertView) {
        return (ViewGroup) convertView;
    }


}
