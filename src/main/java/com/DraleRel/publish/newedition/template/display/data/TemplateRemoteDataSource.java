package com.DraleRel.publish.newedition.template.display.data;

import com.DraleRel.api.ApiManager;
import com.peldavo.dralerel.network.NetworkRequester;
import com.peldavo.gids.baselibs.listener.ResultListener;

/**
 * Loads the template list (v1/api/upload/template/list). The owner is the screen asking; the
 * answer goes to the listener.
 */
public class TemplateRemoteDataSource extends NetworkRequester {

    public boolean request(Object owner, ResultListener<TemplateRemoteData> listener) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null) {
            return false;
        }
        return super.request(apiService.getTemplateList(), listener);
    }
}
