/*
 * Shows an empty-state message in a list cell, sizing its text view to half the screen width and
 * five thirds of that in height.
 */
package com.DraleRel.home.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class EmptyStateHolder extends BaseItemViewHolder {
    private int itemWidth;
    private int itemHeight;
    public EmptyStateHolder(View itemView) {
        super(itemView);
        // The size is computed once when the holder is created, using integer division; for
        // example, a screen width of 1080 gives a width of 540 and a height of 900.
        itemWidth = ScreenUtils.getScreenWidth(itemView.getContext()) / 2;
        itemHeight = itemWidth * 5 / 3;
    }

    @Override
    public View provideView(View view, ListItem item) {
        TextView textView = view.findViewById(R.id.tv_error);
        textView.setText(R.string.view_error_empty);

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        textView.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onItemAttached(View view) {
    }
}
