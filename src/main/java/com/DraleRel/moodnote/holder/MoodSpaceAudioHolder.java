/*
 * Shows an audio mood entry in the mood space list, reusing the base audio holder's binding but
 * leaving out its author and report-more parts. After the base binds the item, provideView sets
 * the date label. It hides that label when the item above, fetched through the MoodItemProvider,
 * was published the same day, so a day's date shows only on its first entry.
 */
package com.DraleRel.moodnote.holder;

import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.feed.config.FeedConfig;
import com.DraleRel.home.mood.MoodAudioViewHolder;
import com.DraleRel.moodnote.view.MoodSpaceTimeView;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;

public class MoodSpaceAudioHolder extends MoodAudioViewHolder {
    private MoodItemProvider itemProvider;
    public MoodSpaceAudioHolder(View itemView, BaseItemViewHolder.ItemActions listener, MoodItemProvider itemProvider, FeedConfig config) {
        super(itemView, listener, config);
        setReportPage("mood_space");
        this.itemProvider = itemProvider;
    }

    @Override
    protected ViewGroup getAudioContainer(View itemView) {
        // The audio controls go into this row layout's content_layout.
        return (ViewGroup)itemView.findViewById(R.id.content_layout);
    }

    /**
     * Kept empty so no report-more control is bound in this list.
     */
    @Override
    protected void bindReportMore(View rootView) {

    }

    @Override
    protected void bindAuthor(View rootView, MoodFeedItem info) {}

    @Override
    public View provideView(View view, ListItem listItem) {
        final View rootView = super.provideView(view, listItem);
        if (listItem instanceof MoodFeedItem) {
            MoodFeedItem info = (MoodFeedItem) listItem;
            MoodSpaceTimeView tv = (MoodSpaceTimeView) rootView.findViewById(R.id.tv_date);
            if(tv != null) {
                // publish_time is multiplied by 1000L, so the product is computed as a long.
                tv.setTime(info.publish_time * 1000L);
                // Set back to VISIBLE first because a recycled holder may still be INVISIBLE from
                // the item it showed before.
                tv.setVisibility(View.VISIBLE);
                int position = getTagPosition();
                // Position 0 has no predecessor, so its date always shows; for position 3 the item
                // at position 2 is compared.
                if(itemProvider != null && position > 0) {
                    ListItem preItem = itemProvider.getItem(position - 1);
                    if(preItem instanceof MoodFeedItem && TimeFormatUtils.isSameDay(((MoodFeedItem) preItem).publish_time * 1000L, info.publish_time * 1000L)) {
                        // INVISIBLE rather than GONE keeps the label's space in the layout.
                        tv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        return rootView;
    }
}
