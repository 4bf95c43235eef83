/*
 * Fetches the link rules used by the add-link screen to decide which links are accepted. If no API
 * service is available, nothing is requested and the listener is never called.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.api.ApiManager;
import com.DraleRel.publish.bean.PublishLinkRulesData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * 发布链接规则请求
 */
public class PublishLinkRulesRequest extends NetworkRequester {

    public void loadLinkRules(ResultListener<PublishLinkRulesData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        request(service.getReadyWebsites(), listener);
    }
}
