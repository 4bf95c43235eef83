package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableLong;
import androidx.lifecycle.w;

/**
 * coinBalance starts at 0 until a value is set.
 */
public class CoinBalanceViewModel extends w {

    public final ObservableLong coinBalance = new ObservableLong();
}
