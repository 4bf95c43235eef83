/*
 * Lays out images in a three-column grid of square cells. It follows the same steps as the
 * two-column grid, but the screen width loses two margins instead of one.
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

public class Colume3PicsView extends HomePicsView {

    public Colume3PicsView(Context context) {
        super(context);
    }

    public Colume3PicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Colume3PicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The column count is fixed once after inflation; bindImages then only has to set the
        // rows.
        setColumnCount(3);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void bindImages(ListItem data, List<String> images, int limit) {
        // Integer division: a limit of 9 gives 3 rows, and 7 gives 2.
        setRowCount(limit / 3);
        super.bindImages(data,images,limit);
    }

    // Square cells: the height follows the column width
    @Override
    protected void sizeChild(View child, int position, int limit) {
        // Two margins fit between three columns; for example 1080 px with a 30 px margin gives
        // (1080 - 60) / 3 = 340 px, which is used as the cell height.
        int width = ( ScreenUtils.getDisplayMetrics(getContext()).widthPixels - getResources().getDimensionPixelSize(R.dimen.home_imagefeed_margin) * 2
        ) / 3;
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.height = width;
        child.setLayoutParams(layoutParams);
    }
}
