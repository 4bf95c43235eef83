/*
 * Observable state for a single tag: selected and enabled flags and a title, all for data binding.
 * It also holds a StickyLiveData that carries LiveTagInfoBean data.
 */
package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.dralerel.live.data.StickyLiveData;
import com.dralerel.live.data.bean.LiveTagInfoBean;

public class LiveTagViewModel extends ViewModel {

    public final ObservableBoolean selected = new ObservableBoolean();
    public final ObservableBoolean enabled = new ObservableBoolean();
    public final ObservableField<String> tagTitle = new ObservableField<>();

    public final StickyLiveData<LiveTagInfoBean> tagList = new StickyLiveData<>();

}
