/*
 * Shows a text mood entry in the mood space list on top of the base full-text holder, with author
 * and report-more binding made empty. After the base binds, provideView stamps the date label with
 * the publish time. It asks the shared MoodItemProvider for the previous item and hides the date
 * when both fall on the same day, so a run of same-day entries shows the date once.
 */
package com.DraleRel.moodnote.holder;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.feed.config.FeedConfig;
import com.DraleRel.home.mood.MoodFullTextViewHolder;
import com.DraleRel.moodnote.view.MoodSpaceTimeView;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;

public class MoodSpaceTextHolder extends MoodFullTextViewHolder {
    private MoodItemProvider itemProvider;
    public MoodSpaceTextHolder(View itemView, BaseItemViewHolder.ItemActions listener, MoodItemProvider itemProvider, FeedConfig config) {
        super(itemView, listener, config);
        setReportPage("mood_space");
        this.itemProvider = itemProvider;
    }

    @Override
    public View provideView(View view, ListItem listItem) {
        final View rootView = super.provideView(view, listItem);
        if (listItem instanceof MoodFeedItem) {
            MoodFeedItem info = (MoodFeedItem) listItem;
            MoodSpaceTimeView tv = (MoodSpaceTimeView) rootView.findViewById(R.id.tv_date);
            if(tv != null) {
                tv.setTime(info.publish_time * 1000L);
                // Restore visibility first, since a recycled holder may still carry INVISIBLE from
                // its last item.
                tv.setVisibility(View.VISIBLE);
                int position = getTagPosition();
                // With no provider, or on the first row, the date stays visible.
                if(itemProvider != null && position > 0) {
                    ListItem preItem = itemProvider.getItem(position - 1);
                    if(preItem instanceof MoodFeedItem && TimeFormatUtils.isSameDay(((MoodFeedItem) preItem).publish_time * 1000L, info.publish_time * 1000L)) {
                        tv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        return rootView;
    }

    /**
     * Empty so this list binds no report-more control and no author.
     */
    @Override
    protected void bindReportMore(View rootView) {

    }

    @Override
    protected void bindAuthor(View rootView, MoodFeedItem info) {}

}
