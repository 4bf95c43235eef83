/*
 * Holds a gift quantity as observable text for data binding; the constructor starts it at "1".
 */
package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

public class GiftQuantityViewModel extends ViewModel {

    public final ObservableField<String> quantity = new ObservableField<>();

    public GiftQuantityViewModel() {
        quantity.set("1");
    }
}
