/*
 * Hands a PeopleMayKnown item to a PeopleMayKnownLayout, which draws the suggested people or
 * fetches them when the item has none that pass its check.
 */
package com.DraleRel.friends.holder;

import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.friends.view.PeopleMayKnownLayout;
import com.DraleRel.supplier.ListItem;

public class PeopleMayKnownHolder extends FeedItemViewHolder {
    public PeopleMayKnownHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // Either type mismatch returns the view untouched, without calling the base provideView.
        if (!(item instanceof PeopleMayKnown))
            return view;

        if (!(view instanceof PeopleMayKnownLayout))
            return view;

        PeopleMayKnown known = (PeopleMayKnown) item;
        PeopleMayKnownLayout layout = (PeopleMayKnownLayout) view;
        layout.showPeople(known);
        return layout;
    }
}
