/*
 * Issues the match-page calls: carousel pictures, match info, the vertical marquee, the luck draw,
 * coin rewards and starting a match chat. Each method gets the shared API service and passes the
 * call and the caller's listener to the inherited request method.
 */
package com.DraleRel.vip.request;

import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.bean.MatchPicData;
import com.DraleRel.vip.bean.MatchRemoteData;
import com.DraleRel.vip.bean.MatchResultInfo;
import com.DraleRel.vip.bean.MatchVerticalBean;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 *  匹配相关请求
 */
public class MatchRequest extends NetworkRequester {

    /**
     * 请求主页轮播图接口
     */
    public void requestMatchPics(ResultListener<MatchPicData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // When the service is missing, every method here returns without calling the listener, so
        // the caller gets neither success nor error.
        if(service == null) return;
        this.request(service.getMatchPics(), listener);
    }

    /**
     * 请求匹配信息
     */
    public void requestMatchInfo(ResultListener<MatchRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(service == null) return;
        this.request(service.getMatchIndex(), listener);
    }

    /**
     * 请求竖向滚动数据
     */
    public void requestMatchVertical(ResultListener<MatchVerticalBean> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(service == null) return;
        this.request(service.getBanditMarquee(), listener);
    }

    /**
     * 请求匹配结果
     */
    public void requestMatchResult(int residual_times, String strElement, ResultListener<MatchResultInfo> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(service == null) return;
        // The remaining count and the element string go to the draw call unchanged.
        this.request(service.drawLuck(residual_times, strElement), listener);
    }

    /**
     * 调用接口请求金币奖
     */
    public void requestCoinBonus(int to_uid, String gift_id, int type, String object_id, ResultListener<CoinRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(service == null) return;
        // to_uid is sent as an int while gift_id and object_id are strings; type passes through
        // unchanged.
        this.request(service.rewardUser(to_uid, gift_id, type, object_id), listener);
    }

    /**
     * @param tag tag标签
     */
    public void requestMatchDetail(String tag, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if(service == null) return;
        // The tag is the only argument, and the result is read as a bare base response.
        this.request(service.startMatchChat(tag), listener);
    }

}
