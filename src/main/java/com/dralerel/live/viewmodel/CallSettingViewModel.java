/*
 * Holds bindable call-setting state: text fields, a timer string, a duration and an elapsed count,
 * plus a LiveData visibility flag that observers watch.
 */
package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Defaults: not visible, timer text "00:00", duration 30 seconds. elapsed starts at 0 and the text
 * fields start null.
 */
public class CallSettingViewModel extends ViewModel {
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<String> tag = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    public final ObservableField<String> timer = new ObservableField<>();
    public final ObservableField<Integer> durationSeconds = new ObservableField<>();
    /**
     * Unlike the other fields, visible is not final, so replacing it would detach observers from
     * the old holder.
     */
    public MutableLiveData<Boolean> visible = new MutableLiveData<>();
    public final ObservableLong elapsed = new ObservableLong();

    public CallSettingViewModel() {
        // setValue must run on the main thread, so this model has to be constructed there.
        visible.setValue(false);
        timer.set("00:00");
        durationSeconds.set(30);
    }
}
