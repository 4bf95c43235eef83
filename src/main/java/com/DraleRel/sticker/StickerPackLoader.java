package com.DraleRel.sticker;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * The sticker-pack pager under the name the home sticker tab (HomeFeedStickers) uses: the pages
 * come from {@link StickerListLoader} (feed/emoji/list), with the page counters it keeps.
 */
public class StickerPackLoader extends StickerListLoader {

    public interface StickerLoadCallback {
        void onPacksLoaded(StickerRemoteData data, HttpLoader.HttpLoadPos loadPos);

        void onLoadFailed(int errNo, String errMsg);
    }

    /** False when no request was started (after the last page, or without a service). */
    public boolean loadPacks(HttpLoader.HttpLoadPos loadPos, DataCallback<ListItem> callback,
                             final StickerLoadCallback loadCallback) {
        return loadPage(loadPos, callback, loadCallback == null ? null : new LoadCallback() {
            @Override
            public void onLoadSuccess(StickerRemoteData response, HttpLoader.HttpLoadPos pos) {
                loadCallback.onPacksLoaded(response, pos);
            }

            @Override
            public void onLoadFailed(int errNo, String errMsg) {
                loadCallback.onLoadFailed(errNo, errMsg);
            }
        });
    }
}
