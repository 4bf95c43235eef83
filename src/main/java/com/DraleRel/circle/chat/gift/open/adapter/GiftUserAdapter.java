/*
 * Supplies the list rows of the open-gift screen: getItemType tags OpenGiftUser items as type 1,
 * and createHolder inflates open_gift_list_item for that type and wraps it in a
 * GiftUserViewHolder.
 */
package com.DraleRel.circle.chat.gift.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class GiftUserAdapter extends BaseFeedDelegate {
    @Override
    public BaseItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), parent, viewType);
        // Only type 1 gets a holder; any other type returns null.
        return viewType != 1 ? null : new GiftUserViewHolder(view);
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        int layoutResource = 0;
        switch (viewType) {
            case 1:
                layoutResource = R.layout.open_gift_list_item;
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);
    }

    // 1 = gift user item, 0 = anything else
    @Override
    public int getItemType(@NonNull ListItem object) {
        // The type depends only on the item's class, not on its contents.
        if (object instanceof OpenGiftData.OpenGiftUser) {
            return 1;
        }
        return 0;
    }

}
