/*
 * Connects the model to the search view. It forwards search requests, passes each page of results
 * to the view, hands the page's URLs to a ScrollPreloader and applies the selection rules on taps.
 * Selection state lives on the GifItem objects, and the selected set is read back from the model's
 * full list each time. setView must be called before any result or tap arrives, because onResult
 * and onItemClick use the view without a null check.
 */
package com.DraleRel.gifsearch;

import com.DraleRel.R;
import com.DraleRel.preload.ScrollPreloader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GifSearchPresenter implements GifSearchContract.GifPresenter {

    private GifSearchContract.GifDataSource dataSource = new GifSearchModel();
    private GifSearchContract.GifView view;
    private ScrollPreloader preloader;
    private int selectLimit;

    public GifSearchPresenter() {
        dataSource.setResultListener(this);
        preloader = new ScrollPreloader();
    }

    @Override
    public void setView(GifSearchContract.GifView view) {
        this.view = view;
    }

    @Override
    public void setLimits(int selectLimit, int columnCount) {
        this.selectLimit = selectLimit;
        // The column count sets the model's page size; see setPageSize.
        dataSource.setPageSize(columnCount);
    }

    @Override
    public void search(String keyword, boolean newFlow) {
        dataSource.search(keyword, newFlow);
    }

    @Override
    public void onResult(List<GifItem> items, boolean newFlow) {
        view.onResult(items, newFlow);
        ArrayList<String> urls = new ArrayList<>(items.size());
        for (GifItem item : items) {
            urls.add(item.getWebpUrl());
        }
        preloader.preloadUrls(urls);
    }

    @Override
    public void onItemClick(GifItem item, int position) {
        // Single-pick mode never sets the selected flag; it only asks the view to refresh the
        // cell.
        if (selectLimit == 1) {
            //notify click
            view.updateItem(item, position);
            return;
        }
        // Counted before any toggle. With a limit of 3 and 3 already selected, tapping a selected
        // item deselects it, and tapping another shows the toast with 3 filled into
        // gif_select_tip.
        List<GifItem> selectedItems = getSelectedItems();
        if (item.isSelected()) {
            //unselect
            item.setSelected(false);
            view.updateItem(item, position);
        } else if (selectedItems.size() < selectLimit) {
            item.setSelected(true);
            view.updateItem(item, position);
        } else {
            //show toast
            ToastUtils.show(AppContext.getCurrentContext(),
                    String.format(AppContext.getCurrentContext().getString(R.string.gif_select_tip), selectLimit));
        }
    }

    @Override
    public ArrayList<GifItem> getSelectedItems() {
        return dataSource.getSelectedItems();
    }
}
