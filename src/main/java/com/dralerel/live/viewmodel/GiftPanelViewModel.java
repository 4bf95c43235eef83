/*
 * Holds the gift panel's state as public holders that other code writes and observes; apart from
 * the constructor, nothing here reads or changes them. The data-binding observables
 * (ObservableField, ObservableBoolean, ObservableInt, ObservableLong) notify bound layouts, while
 * the MutableLiveData holders reach lifecycle-aware observers.
 */
package com.dralerel.live.viewmodel;

import com.opensource.svgaplayer.SVGAVideoEntity;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.data.bean.NobleInfo;

/**
 * Shared state for the gift panel.
 */
public class GiftPanelViewModel extends ViewModel {
    public final ObservableField<Long> audienceCount = new ObservableField<>();
    public final MutableLiveData<String> anchorAvatar = new MutableLiveData<>();
    public final ObservableField<String> broadcasterDiamonds = new ObservableField<>();
    public final ObservableField<Boolean> followed = new ObservableField<>();
    public final ObservableBoolean giftPanelShown = new ObservableBoolean();
    /**
     * selectedGift and sendingGift are separate holders of the same bean type, so a value set on
     * one never reaches observers of the other.
     */
    public final MutableLiveData<GiftItemBean> selectedGift = new MutableLiveData<>();
    public final MutableLiveData<GiftItemBean> sendingGift = new MutableLiveData<>();
    public final MutableLiveData<GiftPropBean> giftProp = new MutableLiveData<>();
    public final MutableLiveData<Boolean> rechargeRequested = new MutableLiveData<>();
    /**
     * coins and level are primitive holders, so they read 0 rather than null before anything sets
     * them.
     */
    public final ObservableLong coins = new ObservableLong();
    public final ObservableField<NobleInfo> noble = new ObservableField<>();
    public final ObservableInt level = new ObservableInt();
    public final MutableLiveData<SVGAVideoEntity> svgaEvent = new MutableLiveData<>();
    public final ObservableBoolean animating = new ObservableBoolean();
    public final ObservableField<GiftPackInfo> giftPack = new ObservableField<>();

    /**
     * Gives the flags, level and audienceCount defined starting values; audienceCount starts at 0L rather than null.
     * broadcasterDiamonds, followed, noble and giftPack stay null until set.
     */
    public GiftPanelViewModel() {
        animating.set(false);
        level.set(0);
        giftPanelShown.set(false);
        // The literal must be 0L because audienceCount holds Long; an int 0 would box to Integer
        // and not compile.
        audienceCount.set(0L);
    }
}
