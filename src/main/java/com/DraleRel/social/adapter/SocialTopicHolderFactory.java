/*
 * Maps list items to row types and builds the matching views and holders for a topic feed.
 * SocialTopicBean items are type 1, shown with the city topic layout and a CityTopicBinder. Every
 * other item is type 0, shown as a bare View inside a FeedItemViewHolder. Subclasses add types by
 * overriding all three methods and passing the lower types back here.
 */
package com.DraleRel.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.social.bean.SocialTopicBean;
import com.DraleRel.social.topicitem.CityTopicBinder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class SocialTopicHolderFactory extends BaseFeedDelegate
{
    @Override
    public int getItemType(ListItem itemBean) {
        if (itemBean instanceof SocialTopicBean) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Inflates with attachToRoot false so the list attaches the row itself, while parent still
     * supplies the layout params.
     */
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        int layout_id = 0;
        if (viewType ==1) {
            layout_id = R.layout.layout_one_city_topic;
        }
        // Type 0 or any unknown type yields a bare View built from the given context, so inflate
        // is never called with a zero id.
        if( layout_id==0 ) return new View(context);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layout_id, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        final View view = createItemView(parent.getContext(), parent, viewType);

        // Default holder for type 0 and unknown types; type 1 returns a CityTopicBinder instead.
        FeedItemViewHolder viewHolder = new FeedItemViewHolder(view);
        if( viewType==1 ) {
            return viewHolder = new CityTopicBinder(view);
        }
        return viewHolder;
    }

}
