/*
 * List delegate that shows topics as selectable items and passes a selection listener and a style
 * value through to each holder. Through the listener interface a holder can ask whether an item is
 * selected and whether several may be, and report clicks and selection changes back.
 */
package com.DraleRel.publish.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.holder.SelectTopicViewHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * 发布器选号adapter
 */
public class CircleAdapter extends BaseFeedDelegate {

    private CircleSelectListener listener;
    /**
     * Not read here; it is only handed to each SelectTopicViewHolder.
     */
    private int style;

    public CircleAdapter(CircleSelectListener listener, int style) {
        this.listener = listener;
        this.style = style;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // Every Topic maps to type 1, including search-result placeholders, which TopicAdapter
        // instead gives a type of their own.
        if (item instanceof TopicRemoteData.Topic) {
            return 1;
        }
        return 0;
    }

    public View createView(Context context, ViewGroup parent, int type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = R.layout.layout_select_circle_item;
                break;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resId, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = createView(parent.getContext(), parent, viewType);
        // Stays null for any type but 1.
        BaseItemViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new SelectTopicViewHolder(view, listener, style);
                break;
        }
        return holder;
    }

    public interface CircleSelectListener {
        boolean isCircleSelected(int position, ListItem item);

        void onCircleClick(int position, ListItem item);

        void onSelectionChanged(int position, ListItem item);

        boolean isMultiSelect();
    }
}
