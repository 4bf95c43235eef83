/*
 * Holds message-area state in StickyLiveData holders that other code sets and observes; only the
 * constructor writes to them here.
 */
package com.dralerel.live.viewmodel;

import androidx.lifecycle.ViewModel;

import com.dralerel.live.data.StickyLiveData;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.response.NoticeResp;

import java.util.List;

public class LiveMessageViewModel extends ViewModel {
    public final StickyLiveData<Boolean> loading = new StickyLiveData<>();
    public final StickyLiveData<Boolean> showNotice = new StickyLiveData<>();
    public final StickyLiveData<List<GiftItemBean>> giftList = new StickyLiveData<>();
    public final StickyLiveData<NoticeResp> notice = new StickyLiveData<>();
    /**
     * giftItem and giftList are independent holders, so setting a single gift leaves the list
     * unchanged and setting the list leaves giftItem unchanged.
     */
    public final StickyLiveData<GiftItemBean> giftItem = new StickyLiveData<>();

    /**
     * Only showNotice and loading get starting values. giftList, notice and giftItem stay unset
     * until something supplies them.
     */
    public LiveMessageViewModel() {
        showNotice.setValue(false);
        loading.setValue(false);
    }
}
