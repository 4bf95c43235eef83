/*
 * Fetches one page of template materials from the API service, passing template id, source and
 * paging cursor, and hands the result to the caller's listener.
 */
package com.DraleRel.publish.newedition.template.material.model;

import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

public class MaterialListRequest extends NetworkRequester {


    public void requestMaterials(int templateId, String templateSource, int cursor, ResultListener<LemonRemoteData> listener){
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // Without a service, nothing is requested and the listener gets no callback.
        if(apiService == null){
            return;
        }

        request(apiService.createTemplateTask(templateId, templateSource, cursor), listener);
    }
}
