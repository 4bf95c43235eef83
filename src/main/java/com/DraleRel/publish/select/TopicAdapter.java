/*
 * List delegate for topic search results. Ordinary topics use the search item layout with a
 * TopicViewHolder wired to the shared selection listener. The placeholder from
 * addSearchResultEmptyData gets its own layout and a plain holder. The view type is the one switch
 * that picks both the layout and the holder.
 */
package com.DraleRel.publish.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.holder.TopicViewHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.SimpleItemViewHolder;

public class TopicAdapter extends BaseFeedDelegate {

    private CircleAdapter.CircleSelectListener listener;

    public TopicAdapter(CircleAdapter.CircleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof TopicRemoteData.Topic) {
            // TYPE_SEARCH_RESULT (-1) marks the empty-search placeholder and yields type 2; other
            // topics yield 1, and non-topic items yield 0.
            if (((TopicRemoteData.Topic) item).DATA_TYPE == TopicRemoteData.Topic.TYPE_SEARCH_RESULT)
                return 2;
            return 1;
        }
        return 0;
    }

    public View createView(Context context, ViewGroup parent, int type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = R.layout.layout_search_circle_item;
                break;
            case 2:
                resId = R.layout.layout_search_result_item;
                break;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resId, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = createView(parent.getContext(), parent, viewType);
        BaseItemViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new TopicViewHolder(view, listener);
                break;
            case 2:
                // Built with only the view and no listener, so the placeholder row is given no
                // selection handling.
                holder = new SimpleItemViewHolder(view);
                break;
        }
        return holder;
    }
}
