/*
 * Connects MyFriendBean items to MyFriendItemview rows: binding is handed to the view, and
 * attaching a row acts as a tap on it, which opens a chat with that friend.
 */
package com.DraleRel.friends.holder;

import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.friends.bean.MyFriendBean;
import com.DraleRel.friends.view.MyFriendItemview;
import com.DraleRel.supplier.ListItem;

public class MyFriendHolder extends FeedItemViewHolder {
    public MyFriendHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View view, ListItem item) {
        if (!(view instanceof MyFriendItemview) || !(item instanceof MyFriendBean)) {
            return super.provideView(view, item);
        }
        MyFriendItemview dataView = (MyFriendItemview) view;
        MyFriendBean data = (MyFriendBean) item;
        dataView.bind(data);
        return super.provideView(view, item);
    }

    @Override
    public void onItemAttached(View view) {
        // Assumes the row is a MyFriendItemview; passing the view itself hits its view == this
        // branch.
        MyFriendItemview dataView = (MyFriendItemview) view;
        dataView.onClick(dataView);
    }
}
