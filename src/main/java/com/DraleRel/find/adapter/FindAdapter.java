/*
 * Maps each list item to a numeric view type, then builds the matching item view and holder for a
 * feed grid. getItemType sorts items by runtime class: topic is 1, one ad data type is 2, the
 * other is 3, and anything else is 0. inflateItemView turns that code into a layout, and
 * createHolder pairs the inflated view with a holder that receives the shared itemWidth. All three
 * methods must agree on the same codes, so adding a type means editing each switch.
 */
package com.DraleRel.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.find.bean.FindTopicItem;
import com.DraleRel.find.holder.FindFbAdHolder;
import com.DraleRel.find.holder.FindGpAdHolder;
import com.DraleRel.find.holder.FindTopicHolder;
import com.DraleRel.income.bean.FbIncomeData;
import com.DraleRel.income.bean.GpInComeData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class FindAdapter extends BaseFeedDelegate {
    /**
     * Pixel width handed to every holder so grid cells size themselves; the caller computes it,
     * e.g. a third of the screen width.
     */
    private int itemWidth;

    public FindAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemType(ListItem topic) {
        if (topic instanceof FindTopicItem) return 1;
        if (topic instanceof GpInComeData) return 2;
        if (topic instanceof FbIncomeData) return 3;
        // Items of any other class fall to type 0.
        return 0;
    }

    public View inflateItemView(Context context, ViewGroup parent, int type) {
        // Type 0 gets a bare, empty View so the caller always receives a non-null view.
        if (type == 0) {
            return new View(context);
        }

        int id = 0;
        switch (type) {
            case 1:
                id = R.layout.find_topic_item;
                break;
            case 2:
                id = R.layout.layout_find_gp_nativead;
                break;
            case 3:
                id = R.layout.layout_find_fb_nativead;
                break;
        }

        // Catches an unknown non-zero type, e.g. 5, which the switch leaves at id 0.
        if (id == 0) {
            return new View(context);
        }

        // Inflating with attachToRoot false lets the RecyclerView attach the view and still gives
        // it the parent's layout params, which the holders later cast.
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    @Override
    public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // The view is inflated before the switch, so type 0 still builds a blank View even though
        // no holder is returned.
        View view = inflateItemView(parent.getContext(), parent, viewType);
        switch (viewType) {
            case 0:
                return null;
            case 1:
                return new FindTopicHolder(view, itemWidth);
            case 2:
                return new FindGpAdHolder(view, itemWidth);
            case 3:
                return new FindFbAdHolder(view, itemWidth);
            default:
                return null;
        }
    }
}
