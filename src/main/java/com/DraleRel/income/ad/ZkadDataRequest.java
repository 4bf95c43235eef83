/*
 * Requests open-ad data from the shared API service through the inherited request helper. With no
 * service available, nothing is sent and the listener never hears back.
 */
package com.DraleRel.income.ad;

import com.DraleRel.api.ApiManager;
import com.DraleRel.income.bean.ZKADData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * 请求开屏数据
 */
public class ZkadDataRequest extends NetworkRequester {

    public void requestZkadData(ResultListener<ZKADData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.getOpenAds(), listener);
        }
    }
}
