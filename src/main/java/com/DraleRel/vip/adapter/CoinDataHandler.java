/*
 * Declares a handler taking one CoinRemoteData.CoinData per handleCoinData call.
 */
package com.DraleRel.vip.adapter;

import com.DraleRel.vip.bean.CoinRemoteData;

public class CoinDataHandler {
    public void handleCoinData(CoinRemoteData.CoinData coinData) {
    }

}
