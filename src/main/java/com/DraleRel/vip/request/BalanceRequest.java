/*
 * Fetches the reward account balance and hands the coin data to a handler the caller supplies;
 * failures are only logged.
 */
package com.DraleRel.vip.request;

import com.DraleRel.api.ApiManager;
import com.DraleRel.vip.adapter.CoinDataHandler;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 *  金币余额请求
 */
public class BalanceRequest extends NetworkRequester {

    public final int requestCode1 = 13001;
    public final int requestCode2 = 13005;
    public final int requestCode3 = 13006;

    /**
     * 加载金币数据
     */
    public void loadBalance(final CoinDataHandler coinDataHandler) {
        final ApiManager.ApiService service = ApiManager.getInstance().getService();
        // Without a service instance the call returns quietly and the handler is never invoked.
        if(service == null) return;

        this.request(service.getRewardAccount(), new LoadListenerAdapter<CoinRemoteData>() {
            @Override
            public void onSuccess(CoinRemoteData data, RequestTracker tracker) {
                // Runs the adapter's base handling first, then passes on only the nested CoinData.
                super.onSuccess(data, tracker);
                // A missing response, a missing payload or a null handler ends the callback
                // silently, so the handler only ever receives non-null coin data.
                if(data == null || data.data == null || coinDataHandler == null) {
                    return;
                }

                coinDataHandler.handleCoinData(data.data);
            }

            @Override
            public void onError(RequestTracker tracker, int numError, String descError) {
                super.onError(tracker, numError, descError);
                // The error code goes only to the debug log under the "vip" tag; the handler gets
                // no error callback.
                LogUtils.d("vip", "requestBalance onFailed " + numError);
            }
        });
    }

}
