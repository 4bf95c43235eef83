package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableLong;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.dralerel.live.data.bean.GiftItemBean;

/**
 * All fields are final and created with the model; giftCount starts at 0.
 */
public class GiftViewModel extends w {

    public final p<GiftItemBean> giftItem = new p<>();
    public final p<Boolean> sending = new p<>();

    public final p<GiftItemBean> selectedGift = new p<>();
    public final ObservableLong giftCount = new ObservableLong();

}
