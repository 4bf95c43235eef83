/*
 * Binds one topic cell in the grid: sizes it by the adapter's width, loads the cover and name, and
 * sends a show statistic the first time an item is bound. onItemAttached opens the circle detail
 * for the last bound topic and sends a click statistic with its 1-based position.
 */
package com.DraleRel.find.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.DraleRel.R;
import com.DraleRel.find.bean.FindTopicItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FindTopicHolder extends BaseItemViewHolder {
    private int itemSize;
    /**
     * Last topic passed to provideView; onItemAttached reads it and does nothing until a topic has
     * been bound.
     */
    private FindTopicItem topicItem;

    public FindTopicHolder(View itemView, int size) {
        super(itemView);
        itemSize = size;
    }

    @Override
    public View provideView(View convertView, ListItem rawItem) {
        if (!(rawItem instanceof FindTopicItem)) {
            // Non-topic items return the view untouched and leave topicItem from any earlier bind.
            return convertView;
        }
        topicItem = (FindTopicItem) rawItem;
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) convertView.getLayoutParams();
        int index = getTagPosition();
        // First-row cells (positions 0–2) get 10 dp; later rows get 13 dp.
        params.topMargin =
                DensityUtils.dip2px(convertView.getContext(), index / 3 == 0 ? 10 : 13);
        // Only the width is fixed here; the cover height is set just below.
        params.width = itemSize;

        SimpleDraweeView coverView = convertView.findViewById(R.id.topic_cover);
        // The cover is 10 dp shorter than the cell width; e.g. 350 px at 3x density gives a 320 px
        // cover.
        coverView.getLayoutParams().height = itemSize - DensityUtils.dip2px(convertView.getContext(), 10);
        ImageLoader.load(coverView, topicItem.themeImage, itemSize, itemSize);

        TextView titleView = convertView.findViewById(R.id.topic_name);
        titleView.setText(topicItem.themeName);

        // showItem is stored on the item object, so rebinding the same topic sends no second show
        // event.
        if(!topicItem.showItem){
            topicItem.showItem = true;
            //statics
            StatDispatcher.dispatch("hottopic_show",
                    new StatEntity(String.valueOf(topicItem.themeId)));
        }

        return convertView;
    }

    @Override
    public void onItemAttached(View convertView) {
        if(topicItem == null){
            return;
        }
        // getTagPosition is 0-based, so the statistic below reports 1 for the first cell.
        Navigator.openCircleDetail(convertView.getContext(), String.valueOf(topicItem.themeId), "");

        //statics
        StatDispatcher.dispatch("hottopic_click",
                new StatEntity(String.valueOf(topicItem.themeId), String.valueOf(getTagPosition() + 1)));
    }
}
