package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

/**
 * Defaults: not visible, timer text "00:00", duration 30 seconds. elapsed starts at 0 and the text
 * fields start null.
 */
public class CallSettingViewModel extends w {
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<String> tag = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    public final ObservableField<String> timer = new ObservableField<>();
    public final ObservableField<Integer> durationSeconds = new ObservableField<>();
    public p<Boolean> visible = new p<>();
    public final ObservableLong elapsed = new ObservableLong();

    public CallSettingViewModel() {
        visible.b(false);
        timer.set("00:00");
        durationSeconds.set(30);
    }
}
