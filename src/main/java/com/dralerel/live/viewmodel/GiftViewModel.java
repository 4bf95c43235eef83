/*
 * Shares the state of the gift panel between views: a gift item, a sending flag, the selected gift
 * and a count.
 */
package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableLong;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dralerel.live.data.bean.GiftItemBean;

public class GiftViewModel extends ViewModel {

    public final MutableLiveData<GiftItemBean> giftItem = new MutableLiveData<>();
    /**
     * Boxed Boolean, so the value is null until something posts to it.
     */
    public final MutableLiveData<Boolean> sending = new MutableLiveData<>();

    /**
     * Kept apart from giftItem, so the selection can differ from the current item.
     */
    public final MutableLiveData<GiftItemBean> selectedGift = new MutableLiveData<>();
    public final ObservableLong giftCount = new ObservableLong();

}
