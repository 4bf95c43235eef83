package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.data.bean.NobleInfo;

/**
 * Shared state for the gift panel.
 */
public class GiftPanelViewModel extends w {
    public final ObservableField<Long> uid = new ObservableField<>();
    public final p<String> toast = new p<>();
    public final ObservableField<String> nickname = new ObservableField<>();
    public final ObservableField<Boolean> followed = new ObservableField<>();
    public final ObservableBoolean giftPanelShown = new ObservableBoolean();
    public final p<GiftItemBean> selectedGift = new p<>();
    public final p<GiftItemBean> sendingGift = new p<>();
    public final p<GiftPropBean> giftProp = new p<>();
    public final p<Boolean> loading = new p<>();
    public final ObservableLong coins = new ObservableLong();
    public final ObservableField<NobleInfo> noble = new ObservableField<>();
    public final ObservableInt level = new ObservableInt();
    public final p<com.opensource.svgaplayer.h> svgaEvent = new p<>();
    public final ObservableBoolean animating = new ObservableBoolean();
    public final ObservableField<GiftPackInfo> giftPack = new ObservableField<>();

    /**
     * Gives the flags, level and uid defined starting values; uid starts at 0L rather than null.
     * nickname, followed, noble and giftPack stay null until set.
     */
    public GiftPanelViewModel() {
        animating.set(false);
        level.set(0);
        giftPanelShown.set(false);
        uid.set(0L);
    }
}
