package com.peldavo.gids.baselibs.UI.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The root of the list's view holders ({@link BaseItemViewHolder} and its kinds); holder
 * factories may declare it as the type they create.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
