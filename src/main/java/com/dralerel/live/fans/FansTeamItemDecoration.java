/*
 * Gives every RecyclerView item the same margin above and below, read once per instance from a
 * dimension resource and truncated to whole pixels. Two neighbouring items therefore end up two
 * spacings apart.
 */
package com.dralerel.live.fans;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.dralerel.live.R;

public class FansTeamItemDecoration extends RecyclerView.ItemDecoration {
    protected int itemSpacing = (int) AppContext.getContext().getResources().getDimension(R.dimen.dimen_10dp);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = outRect.bottom = itemSpacing;
    }
}
