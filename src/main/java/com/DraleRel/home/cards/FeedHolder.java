package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.income.bean.FbIncomeData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * Facebook native ad card. The card shows only while it holds a loaded ad; any other item hides
 * it. Subclasses name the placement through getAdType().
 */
public class FeedHolder extends BaseItemViewHolder {

    protected FbIncomeData adData;

    public FeedHolder(View itemView) {
        super(itemView);
    }

    public FeedHolder(View itemView, BaseItemViewHolder.ItemActions clickListener) {
        super(itemView, clickListener);
    }

    @Override
    public View provideView(View view, ListItem item) {
        if (!(item instanceof FbIncomeData) || ((FbIncomeData) item)._Ad == null) {
            view.setVisibility(View.GONE);
            return view;
        }
        adData = (FbIncomeData) item;
        adData.type = getAdType();
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onItemAttached(View itemView) {
    }

    protected String getAdType() {
        return "feed";
    }
}
