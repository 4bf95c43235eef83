/*
 * Shows up to three recommended topics in a row and reports clicks on them. setData rebuilds the
 * row from a TopicRecRemotedata: it creates one TopicRecItem per InterestItem, tags each tile with
 * its counter and sends a show statistic. onClick reads that tag back, looks the item up in the
 * stored data's list and forwards its theme id to the registered listener, along with a click
 * statistic. setData needs itemsLayout, which onFinishInflate sets, so the layout must be inflated
 * from XML first.
 */
package com.DraleRel.home.view.topicrec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.topics.InterestItem;
import com.DraleRel.home.bean.topics.TopicRecRemotedata;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.List;

public class TopicRecLayout extends RelativeLayout implements View.OnClickListener {
    public LinearLayout itemsLayout;

    private OnTopicClickListener clickListener;

    private TopicRecRemotedata remoteData;

    public TopicRecLayout(Context context) {
        super(context);
    }

    public TopicRecLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicRecLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only for XML inflation; a layout built with a constructor alone leaves
        // itemsLayout null, and setData would then throw.
        itemsLayout = (LinearLayout) findViewById(R.id.items_layout);
    }

    public TopicRecLayout setOnTopicClickListener(OnTopicClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public void setData(TopicRecRemotedata data) {
        if (null == data)
            return;
        this.remoteData = data;
        // Old tiles are removed first, so repeated calls replace the row rather than append to it.
        itemsLayout.removeAllViews();

        List<ListItem> items = this.remoteData.getItems();
        int i = 0;
        // Width 0 with weight 1, shared by every tile, splits the row width equally among the
        // tiles that get added.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        StringBuffer topicIds = new StringBuffer();

        // At most three topics are shown; their ids are reported comma-separated
        for (ListItem item : items) {
            if (item instanceof InterestItem) {
                InterestItem interestItem = (InterestItem) item;
                TopicRecItem recItem = TopicRecItem.create(getContext());
                recItem.setOnClickListener(this);
                // The tag is the tile's count among the InterestItems added so far, which onClick
                // later uses as an index into the full item list.
                recItem.setTag(R.id.video_list_item_postion, i);
                recItem.bind(interestItem);
                itemsLayout.addView(recItem, params);
                i++;
                if (i > 1) {
                    topicIds.append(",");
                }
                topicIds.append(interestItem.themeId);
                // With ids 4, 7 and 9 this yields "4,7,9", because a comma precedes every id but
                // the first.
                if (i == 3) {
                    break;
                }
            }
        }
        // This is sent even when no InterestItem was found, in which case the id string is empty.
        StatDispatcher.dispatch("interest_card_show", new StatEntity("", topicIds.toString()));
    }

    @Override
    public void onClick(View view) {
        if (null == view)
            return;
        Object tag = view.getTag(R.id.video_list_item_postion);
        if (null == tag)
            return;
        if (tag instanceof Integer) {
            if (null == clickListener)
                return;
            // remoteData is non-null here, because tagged tiles exist only after setData has
            // stored it.
            List<ListItem> items = remoteData.getItems();
            if (null == items || items.isEmpty())
                return;
            Integer position = (Integer) tag;
            // Guards against a list that shrank or changed after the tiles were built.
            if (position < 0 || position >= items.size())
                return;
            ListItem item = items.get(position);
            if (null == item)
                return;
            if (item instanceof InterestItem) {
                InterestItem interestItem = (InterestItem) item;
                clickListener.onTopicSelected(interestItem.themeId);
                StatDispatcher.dispatch("interest_card_click", new StatEntity("", String.valueOf(interestItem.themeId)));
            }
        }
    }

    public interface OnTopicClickListener {
        void onTopicSelected(int themeId);
    }
}
