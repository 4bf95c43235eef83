/*
 * Groups the model, presenter and view interfaces for the status feed screen. The presenter also
 * serves as the model's items callback. Loaded items flow from model to presenter to view, and
 * clicks flow from view to presenter.
 */
package com.DraleRel.status.detail;

import com.DraleRel.status.data.StatusBean;
import com.DraleRel.status.data.StatusItem;

import java.util.ArrayList;

public class StatusContract {
    public interface ItemsCallback {
        void onItemsLoaded(ArrayList<StatusItem> result);
    }

    public interface StatusModel {
        void setCallback(ItemsCallback callback);
        void load();
    }

    public interface StatusPresenter extends ItemsCallback {
        void attachView(StatusView view);
        void load();
        void onItemClick(StatusBean item);
    }

    public interface StatusView {
        void showItems(ArrayList<StatusItem> items);
    }
}
