/*
 * Fetches GIF pages from the Giphy API and keeps every loaded item so selections can be gathered
 * later. An empty keyword gets trending GIFs; any other keyword runs a search in a language chosen
 * from the app locale. Pages are requested by offset, at most three per flow. A new flow resets
 * the page counter and bumps a generation number, and callbacks that carry an older generation are
 * dropped, so late responses from a previous search never mix into the current results.
 */
package com.DraleRel.gifsearch;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.locale.LocaleManager;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;

import java.util.ArrayList;
import java.util.List;

public class GifSearchModel implements GifSearchContract.GifDataSource {

    /**
     * Next page to request; the request offset is pageIndex * pageSize.
     */
    private volatile int pageIndex = 0;
    private volatile boolean loading;
    /**
     * Each request captures this value; a mismatch on completion means the request belongs to an
     * abandoned flow.
     */
    private volatile int searchGeneration = 0;
    private int pageSize;
    private com.giphy.sdk.core.network.api.GPHApi apiClient = new com.giphy.sdk.core.network.api.GPHApiClient("YOUR_GIPHY_API_KEY");

    /**
     * All items loaded in the current flow, the same instances handed to the result listener.
     */
    private List<GifItem> items = new ArrayList<>();
    private GifSearchContract.ResultListener resultListener;

    @Override
    public void setPageSize(int pageSize) {
        // Rounds 20 up to a multiple of the column count so pages fill whole rows: 3 columns gives
        // ceil(20/3) = 7, and 7 * 3 = 21; 4 columns gives 20.
        this.pageSize = (int) Math.ceil((double) 20 / (double) pageSize) * pageSize;
    }

    @Override
    public void search(String keyword, boolean newFlow) {
        // The reset happens before the loading check, so a new flow is sent even while an older
        // request is in flight; that older result is later discarded by the generation test.
        if (newFlow) {
            pageIndex = 0;
            searchGeneration++;
        }
        if (!newFlow && loading) return;
        // Caps each flow at three pages, for example 63 items with a 21-item page.
        if (pageIndex >= 3) return;

        LangType lang = null;
        String country = LocaleManager.getLanguageCountry(AppContext.getAppContext());
        if (!TextUtils.isEmpty(country)) {
            if (country.startsWith("en")) {
                lang = LangType.english;
            } else if (country.startsWith("es")) {
                lang = LangType.spanish;
            } else if (country.startsWith("zh")) {
                lang = LangType.chineseSimplified;
            }
        }
        // Locales other than en, es and zh fall back to English; only the keyword search passes
        // the language.
        if (lang == null) lang = LangType.english;
        loading = true;
        final int generation = searchGeneration;
        if (TextUtils.isEmpty(keyword)) {
            apiClient.trending(MediaType.gif, pageSize, pageIndex * pageSize, null, new com.giphy.sdk.core.network.api.CompletionHandler<com.giphy.sdk.core.network.response.ListMediaResponse>() {
                @Override
                public void onComplete(com.giphy.sdk.core.network.response.ListMediaResponse response, Throwable e) {
                    // Stale callbacks leave pageIndex and loading untouched for the current flow.
                    if (generation != searchGeneration) return;
                    // The page advances and loading clears even when the response or its data is
                    // null; in that case the listener hears nothing.
                    pageIndex++;
                    loading = false;
                    if (response == null || response.getData() == null) return;
                    List<GifItem> data = toGifItems(response.getData());
                    // A new flow replaces the stored list; later pages append to it.
                    if (newFlow) GifSearchModel.this.items.clear();
                    GifSearchModel.this.items.addAll(data);
                    if (resultListener != null) {
                        resultListener.onResult(data, newFlow);
                    }
                }
            });
        } else {
            apiClient.search(keyword, MediaType.gif, pageSize, pageIndex * pageSize, null, lang, new com.giphy.sdk.core.network.api.CompletionHandler<com.giphy.sdk.core.network.response.ListMediaResponse>() {
                @Override
                public void onComplete(com.giphy.sdk.core.network.response.ListMediaResponse response, Throwable e) {
                    if (generation != searchGeneration) return;
                    pageIndex++;
                    loading = false;
                    if (response == null || response.getData() == null) return;
                    List<GifItem> data = toGifItems(response.getData());
                    if (newFlow) GifSearchModel.this.items.clear();
                    GifSearchModel.this.items.addAll(data);
                    if (resultListener != null) {
                        resultListener.onResult(data, newFlow);
                    }
                }
            });
        }
    }

    @Override
    public void setResultListener(GifSearchContract.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public ArrayList<GifItem> getSelectedItems() {
        ArrayList<GifItem> selectedItems = new ArrayList<>();
        for (GifItem item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Wraps each Media in an unselected GifItem, keeping the API's order.
     */
    private List<GifItem> toGifItems(List<Media> medias) {
        List<GifItem> items = new ArrayList<>(medias.size());
        for (Media media : medias) {
            items.add(new GifItem(media));
        }
        return items;
    }
}
