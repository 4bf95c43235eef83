/*
 * Adds a third row kind to the social topic factory for guide entries. GuideBean items map to view
 * type 2, which inflates a guide layout and binds with GuideTopicBinder. Type 1 keeps the parent's
 * city topic layout but gets a SimiTopicBinder, and type 0 keeps the parent's empty view.
 * createViewHolder calls createItemView for the same type first and then picks the holder.
 */
package com.DraleRel.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.social.bean.GuideBean;
import com.DraleRel.social.topicitem.GuideTopicBinder;
import com.DraleRel.social.topicitem.SimiTopicBinder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class GuideTopicHolderFactory extends SocialTopicHolderFactory
{
    @Override
    public int getItemType(ListItem itemBean) {
        if (itemBean instanceof GuideBean) {
            return 2;
        } else {
            return super.getItemType(itemBean);
        }
    }

    @Override
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        // Types 0 and 1 are passed to the parent, which inflates the city topic layout for 1 and
        // returns a bare View for 0 or below.
        if( viewType<=1 ) return super.createItemView(context, parent, viewType);

        int layout_id = 0;
        if (viewType == 2) {
            layout_id = R.layout.layout_create_private_topic_guide;
        }
        // Any type above 2 gets a bare View instead of an inflate call with layout id 0.
        if( layout_id==0 ) return new View(context);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layout_id, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        final View view = createItemView(parent.getContext(), parent, viewType);

        // This plain holder is kept only for types other than 1 and 2. For type 1 it is replaced
        // by SimiTopicBinder, not the parent's CityTopicBinder.
        FeedItemViewHolder viewHolder = new FeedItemViewHolder(view);
        if( viewType==1 ) {
            return viewHolder = new SimiTopicBinder(view);
        } else if( viewType==2 ){
            return viewHolder = new GuideTopicBinder(view);
        }
        return viewHolder;
    }

}
