/*
 * Feeds AuthorCircleData.CircleItem entries into MyTopicItemView rows, passing along the list
 * position and the refer and reportExtra values set by the owner for its stats. Attaching a row
 * acts as a tap, so the topic is opened or joined.
 */
package com.DraleRel.friends.holder;

import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.friends.view.MyTopicItemView;
import com.DraleRel.supplier.ListItem;

public class MyTopicHolder extends FeedItemViewHolder {
    public MyTopicHolder(View itemView) {
        super(itemView);

    }

    private String refer;
    private String reportExtra;

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setReportExtra(String reportExtra) {
        this.reportExtra = reportExtra;
    }

    @Override
    public View provideView(View view, ListItem item) {
        if (!(view instanceof MyTopicItemView) || !(item instanceof AuthorCircleData.CircleItem)) {
            return super.provideView(view, item);
        }
        MyTopicItemView dataView = (MyTopicItemView) view;
        AuthorCircleData.CircleItem data = (AuthorCircleData.CircleItem) item;

        // Set before bind, because bind may send the one-time show stat that reads position, refer
        // and reportExtra.
        dataView.setPosition(getTagPosition());
        dataView.setRefer(refer);
        dataView.setReportExtra(reportExtra);
        dataView.bind(data);
        return super.provideView(view, item);
    }

    @Override
    public void onItemAttached(View view) {
        MyTopicItemView dataView = (MyTopicItemView) view;
        dataView.onClick(dataView);
    }
}
