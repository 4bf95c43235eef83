/*
 * Observable display state for a live view: a muted flag, name, avatar and description text, plus
 * an online flag and status text. Bound views update as these values are set.
 */
package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

public class LiveStateViewModel extends ViewModel {

    public final ObservableBoolean muted = new ObservableBoolean();

    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> avatar = new ObservableField<>();
    public final ObservableField<String> desc = new ObservableField<>();

    public final ObservableBoolean online = new ObservableBoolean();
    public final ObservableField<String> status = new ObservableField<>();
}
