/*
 * Fetches banners for a page and package through ApiManager's service. It forwards the banner and
 * topic lists to a single registered listener.
 */
package com.DraleRel.banner.request;

import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.List;

/**
 * Banner
 */

public class BannerRequest extends NetworkRequester {
    /**
     * Read when the response arrives, so set it before loadBanners. A null listener drops the
     * result.
     */
    private OnBannersLoadedListener listener;

    public void setListener(OnBannersLoadedListener listener) {
        this.listener = listener;
    }

    public void loadBanners(String page, String pkg) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // Without a service the call does nothing and no callback fires.
        if (service == null) {
            return;
        }

        request(service.getBanners(page, pkg), new LoadListenerAdapter<BannerData>() {
            @Override
            public void onSuccess(final BannerData data, RequestTracker tracker) {
                // Invalid responses are dropped without notice. A valid one guarantees that
                // data.data is present and the banner list is non-empty for dispatchBanners.
                if (data.dataIsValid() && listener != null) {
                    DelayedExecutor.getInstance().execute(() -> dispatchBanners(data));
                }
            }

            private void dispatchBanners(BannerData data) {
                listener.onBannersLoaded(data.data.banner, data.data.topic);
            }
        });
    }

    public interface OnBannersLoadedListener {
        void onBannersLoaded(List<BannerItem> banners, List<BannerTopicItem> topics);
    }
}
