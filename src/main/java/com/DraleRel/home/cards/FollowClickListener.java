package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.callback.ItemViewCallback;

/**
 * Binds the cards of the follow feed: their authors are already followed, so the follow button in
 * the card header is hidden.
 */
public class FollowClickListener implements ItemViewCallback {

    @Override
    public void onItemAttached(View view) {
    }

    @Override
    public View provideView(View view, ListItem item) {
        View follow = view.findViewById(R.id.follow);
        // the people card's cells carry the same id (its first person's Follow): it keeps them
        if (follow != null && !(item instanceof HomeChatFeed)) {
            follow.setVisibility(View.GONE);
        }
        return view;
    }
}
