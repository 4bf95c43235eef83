/*
 * Declares the interfaces that link the model, presenter, search view and host screen.
 * GifPresenter is both the adapter's click listener and the model's ResultListener, so one object
 * receives taps and page results. GifView also extends the click listener, which lets the search
 * view take adapter taps and forward them.
 */
package com.DraleRel.gifsearch;

import java.util.ArrayList;
import java.util.List;

public class GifSearchContract {

    //Data source: model
    public interface GifDataSource {
        void setPageSize(int pageSize);

        /**
         * A true newFlow starts a fresh result set; false asks for the next page of the current
         * one.
         */
        void search(String search, boolean newFlow);

        void setResultListener(ResultListener listener);

        ArrayList<GifItem> getSelectedItems();
    }

    //Callback
    public interface ResultListener {
        void onResult(List<GifItem> items, boolean newFlow);
    }

    //View
    public interface GifView extends GifAdapter.OnItemClickListener {
        void updateItem(GifItem item, int position);

        void onResult(List<GifItem> items, boolean newFlow);
    }

    //Presenter
    public interface GifPresenter extends GifAdapter.OnItemClickListener, ResultListener {

        ArrayList<GifItem> getSelectedItems();

        void setView(GifView view);

        void setLimits(int selectLimit, int columnCount);

        void search(String keyword, boolean newFlow);
    }

    //Selection listener
    public interface ItemSelectListener {
        void onItemSelected(GifItem item);
    }

    //Event listener
    public interface GifSearchViewListener {
        void onAlbumClick();

        void onClose();
    }
}
