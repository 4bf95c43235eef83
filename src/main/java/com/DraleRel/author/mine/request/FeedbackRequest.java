/*
 * Submits user feedback. The constructor seeds a map with content, email and img_url, turning null
 * into empty strings. addParam adds more pairs, and submit posts the map through publishFeedback
 * and the inherited loadData. onDataLoaded is empty, so this class adds no handling of the
 * response beyond the listener passed in.
 */
package com.DraleRel.author.mine.request;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.utils.StringUtils;
import com.peldavo.dralerel.network.RemoteDataLoader;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class FeedbackRequest extends RemoteDataLoader<LemonRemoteData> {
    private final String tag = "FeedbackLoader";
    private Map<String, String> params;

    public FeedbackRequest(String content, String email, String img_url) {
        this.params = new HashMap();
        this.params.put("content", StringUtils.nullToEmpty(content));
        this.params.put("email", StringUtils.nullToEmpty(email));
        this.params.put("img_url", StringUtils.nullToEmpty(img_url));
    }

    /**
     * A pair is skipped when its key or value is empty; a kept pair with a seeded key such as
     * email replaces that value. Returns this for chaining.
     */
    public FeedbackRequest addParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        } else if (TextUtils.isEmpty(value)) {
            return this;
        } else {
            this.params.put(key, value);
            return this;
        }
    }

    @Override
    public void onDataLoaded(LemonRemoteData data) {
    }

    public void submit(ResultListener<LemonRemoteData> lemonListenerResultListener) {
        ApiService service = ApiManager.getInstance().getService();
        // With no API service nothing is sent and the listener is not called here.
        if (service != null) {
            Observable call = service.publishFeedback(params);
            this.loadData(call, lemonListenerResultListener);
        }
    }
}
