/*
 * Sends a new feed to the server, converting the PublishParam to request fields with toMap. A null
 * param or a missing API service means nothing is sent, and the listener is never called.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.api.ApiManager;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.publish.bean.PublishParam;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * 发布请求
 */
public class PublishRequest extends NetworkRequester {

    public void submitPublish(PublishParam param, ResultListener<HomeNewFeeds> listener) {
        if (param == null) {
            return;
        }
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        request(service.publishFeeds(param.toMap()), listener);
    }
}
