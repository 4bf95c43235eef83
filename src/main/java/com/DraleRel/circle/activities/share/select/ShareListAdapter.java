/*
 * List delegate that maps `TeamShareItem` rows to the `share_activity_item` layout and to a
 * `ShareListContract` holder. The adapter hands its selection listener to every holder it creates,
 * so every row reports selection changes to the same object.
 */
package com.DraleRel.circle.activities.share.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class ShareListAdapter extends BaseFeedDelegate {

    private static final int SHARE_TEAM_ITEM_TYPE = 1;
    private ShareListContract.SelectionListener listener = null;

    public ShareListAdapter(ShareListContract.SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(ListItem listAdapterItem) {
        // `TeamShareItem` maps to type 1; every other item maps to type 0.
        if (listAdapterItem instanceof TeamShareItem) {
            return SHARE_TEAM_ITEM_TYPE;
        } else {
            return 0;
        }
    }

    public View inflateItemView(Context context, ViewGroup viewGroup, int viewType) {
        int layout = 0;
        if (viewType == SHARE_TEAM_ITEM_TYPE) {
            layout = R.layout.share_activity_item;
        }
        // Inflates with the parent's context and `attachToRoot` false, leaving the list to attach
        // the view itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflateItemView(viewGroup.getContext(), viewGroup, viewType);
        BaseItemViewHolder itemViewHolder = null;
        // Only type 1 gets a holder; each one shares the listener passed to the adapter.
        if (viewType == SHARE_TEAM_ITEM_TYPE) {
            itemViewHolder = new ShareListContract(view, listener);
        }

        return itemViewHolder;
    }
}
