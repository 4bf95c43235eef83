/*
 * Lays out images in a two-column grid of square cells sized from the screen width. The row count
 * is set before the base class binds and sizes each tagged image child.
 */
package com.DraleRel.home.view.multiimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.List;

public class Colume2PicsView extends HomePicsView {
    public Colume2PicsView(Context context) {
        super(context);
    }

    public Colume2PicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Colume2PicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The column count is fixed once after inflation; bindImages then only has to set the
        // rows.
        setColumnCount(2);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void bindImages(ListItem data, List<String> images, int limit) {
        // Integer division: a limit of 4 gives 2 rows, and an odd limit such as 5 also gives 2
        // rows.
        setRowCount(limit / 2);
        super.bindImages(data,images,limit);
    }

    // Square cells: the height follows the column width
    @Override
    protected void sizeChild(View child, int position, int limit) {
        // Half of the screen width minus one margin; for example a 1080 px screen and a 30 px
        // margin give (1080 - 30) / 2 = 525 px. Only the height is set, so the cell's width is
        // left to the grid.
        int width = (ScreenUtils.getDisplayMetrics(getContext()).widthPixels - getResources().getDimensionPixelSize(R.dimen.home_imagefeed_margin)) / 2;
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.height = width;
        child.setLayoutParams(layoutParams);
    }
}
