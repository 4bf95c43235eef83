/*
 * Holds a coin balance in an ObservableLong so that bound views update when it is set.
 */
package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableLong;
import androidx.lifecycle.ViewModel;

public class CoinBalanceViewModel extends ViewModel {

    public final ObservableLong coinBalance = new ObservableLong();
}
