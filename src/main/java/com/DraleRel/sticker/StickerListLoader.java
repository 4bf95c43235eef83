/*
 * Pages through the server's sticker pack list, one request at a time. loadPage advances
 * currentPage and issues the request. On success it marks each returned pack's whitelist state,
 * hands the items to the load listener and, when a callback is given, adopts the server's page
 * numbers. On error it steps the page back so the next call retries it. The idle flag blocks
 * overlapping requests between a call and its result.
 */
package com.DraleRel.sticker;

import com.DraleRel.api.ApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

import java.util.List;

/**
 * Loads pages of sticker packs from the server.
 */
public class StickerListLoader extends NetworkRequester {
  /**
   * This is false from the moment a request is issued until its success or error handler runs.
   */
  private volatile boolean idle = true;
  public volatile int currentPage;
  public volatile int totalPages;

  public boolean loadPage(HttpLoader.HttpLoadPos loadPos,
                          final LoadListener<ListItem> loadListener,
                          LoadCallback loadCallback) {
    // While a request is in flight, the method returns true so callers treat the load as in
    // progress, but it sends nothing.
    if (!idle) return true;
    // Example: currentPage 3 with totalPages 3 returns false. Before any response both values are
    // 0, so the first call always goes through.
    if (currentPage > 0 && currentPage >= totalPages) return false;
    ++currentPage;
    ApiManager.ApiService service = ApiManager.getInstance().getService();
    if (service == null) {
      // Undoes the increment so the next call asks for the same page again.
      --currentPage;
      return false;
    }
    Observable<StickerRemoteData> request =
            service.getEmojiList(currentPage);
    RequestTracker tracker = new RequestTracker(loadPos, HttpLoader.ItemInsertMode.INSERT_MODE);
    tracker.setTags("sticker_refresh", "sticker_loadmore");
    requestWithHandler(request, tracker, new NoOpResultListener<StickerRemoteData>() {
      @Override public void onSuccess(StickerRemoteData response, RequestTracker tracker) {
        super.onSuccess(response, tracker);
        LogUtils.d("sticker", "getSticker OnSucess " + (response != null && response.data != null));
        if (response != null && response.data != null && response.data.sticker_packs != null) {
          // Whitelist flags are set before the listener receives the items.
          updateWhitelist(response.data.sticker_packs);
        }
        if (loadListener != null) {
          PageResult<ListItem> pageResult = new PageResult<>(response.getItems(), tracker.insertMode);
          loadListener.onSuccess(pageResult, tracker.loadPos);
          // Page numbers are taken from the response only when both the listener and the callback
          // are non-null. Otherwise currentPage keeps the value that was incremented locally.
          if (loadCallback != null) {
            if (response != null && response.data != null) {
              currentPage = response.data.current_page;
              totalPages = response.data.total_page;
              LogUtils.d("sticker", "onSuccess page=" + currentPage + " total=" + totalPages);
            }
            loadCallback.onLoadSuccess(response, tracker.loadPos);
          }
        }
        idle = true;
      }

      @Override public void onError(RequestTracker tracker, int errNo, String errMsg) {
        LogUtils.d("sticker", "getSticker onFailed");
        // Rolls the page back so that a retry requests the same page.
        --currentPage;
        super.onError(tracker, errNo, errMsg);
        if (loadCallback != null) {
          loadCallback.onLoadFailed(errNo, errMsg);
        }
        idle = true;
      }
    });
    idle = false;
    return true;
  }

  /**
   * Sends the identifier through recordEmojiDownload with no result listener.
   */
  public void searchPacks(String identifier) {
    request(ApiManager.getInstance().getService().recordEmojiDownload(identifier), null);
  }

  private void updateWhitelist(List<StickerPackItem> packs) {
    for (StickerPackItem pack : packs) {
      pack.isWhitelisted = StickerWhitelist.isWhitelisted(AppContext.getContext(), pack.identifier);
    }
  }

  public interface LoadCallback {
    void onLoadSuccess(StickerRemoteData response, HttpLoader.HttpLoadPos loadPos);
    
    void onLoadFailed(int errNo, String errMsg);
  }

}
