/*
 * Requests VIP info for a user id and uploads user background data; each call passes the caller's
 * listener to the inherited request method.
 */
package com.DraleRel.vip.request;

import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.vip.bean.VipInfoRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 *  贵族相关请求
 */
public class VipRequest extends NetworkRequester {

    /**
     * 请求贵族(会员、用户贵族)信息
     */
    public void requestVipInfo(String strUid, ResultListener<VipInfoRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // A missing service ends the call without notifying the listener.
        if(service == null) return;
        this.request(service.getVipInfo(strUid), listener);
    }

    /**
     * 上传用户背景数据
     */
    public void requestVipState(String strData, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(service == null) return;
        // The data string is sent as given, and the result is read as a base response.
        this.request(service.uploadUserBackground(strData), listener);
    }

}
