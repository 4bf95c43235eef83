/*
 * Loads the channel list in two passes using the same RequestTracker. The copy saved in
 * preferences is parsed and delivered to the listener first. The server is then asked, and its
 * successful response is delivered again and becomes the new saved copy.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.api.ApiManager;
import com.DraleRel.publish.PublishPrefs;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.utils.GsonUtils;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * 频道请求
 */
public class ChannelRequest extends NetworkRequester {

    public void loadChannels(String tag, HttpLoader.HttpLoadPos pos, final LoadListener<ListItem> listener) {
        RequestTracker tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
        String cache = PublishPrefs.getPublishClass(AppContext.getContext());

        ChannelRemoteData cacheData = null;
        try {
            // If the cached JSON cannot be parsed, the exception is swallowed and cacheData stays
            // null, and that null is still passed to dispatchResult.
            cacheData = GsonUtils.fromJson(cache, ChannelRemoteData.class);
        } catch (Exception e) {
            // 缓存解析失败时忽略
        }
        // The cached result is delivered before the network call, so the list can appear before
        // the server replies.
        dispatchResult(cacheData, tracker, listener);

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        requestWithHandler(service.getChannelClasses(0, tag), tracker, new NoOpResultListener<ChannelRemoteData>() {
            @Override
            public void onSuccess(ChannelRemoteData remoteData, RequestTracker responseTracker) {
                if (listener != null) {
                    dispatchResult(remoteData, responseTracker, listener);
                    // The preferences cache is updated only after a successful response, and only
                    // when a listener was given.
                    PublishPrefs.setPublishClass(AppContext.getContext(), GsonUtils.toJson(remoteData));
                }
            }
        });
    }

}
