package com.peldavo.gids.baselibs.UI.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.holder.HeaderHolder;

/**
 * Header section of the concat adapter. Each row's view comes from getOrCreateView and is wrapped
 * in a HeaderHolder.
 */
public class HeaderAdapter extends HeaderFooterAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseItemViewHolder createItemViewHolder(ViewGroup container, int viewType) {
        View view = getOrCreateView(container, viewType);
        return new HeaderHolder(view);
    }
}
