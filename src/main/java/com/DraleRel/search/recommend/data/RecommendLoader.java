/*
 * Fetches search suggestions and hot words through ApiManager's service and hands the results to a
 * single ResultListener. Each load sends one request via NetworkRequester.request. The callback
 * passes on the list from a valid response. Anything else becomes an empty list for suggestions
 * and null for hot words.
 */
package com.DraleRel.search.recommend.data;

import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.ArrayList;

public class RecommendLoader extends NetworkRequester {

    /**
     * Read when each callback fires, not when the request starts, so whichever listener is set at
     * that moment gets the result.
     */
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void loadSuggestions(String keyWord) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // With no service, nothing is sent and the listener is never called for this load.
        if (apiService != null) {
            request(apiService.getSearchSuggestions(keyWord, 1, 10), new LoadListenerAdapter<MatchingWordData>() {

                @Override
                public void onSuccess(MatchingWordData data, RequestTracker tracker) {
                    super.onSuccess(data, tracker);
                    if (listener != null) {
                        // dataIsValid guarantees that data.data and sug_data are non-null, so this
                        // dereference only runs on a checked response.
                        listener.onSuggestionsLoaded(data.dataIsValid() ? data.data.sug_data : new ArrayList<>());
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                    super.onError(tracker, errorCode, errorMsg);
                    if (listener != null) {
                        listener.onSuggestionsLoaded(new ArrayList<>());
                    }
                }
            });
        }
    }


    public void loadHotWords(){
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService != null){
            request(apiService.getHotSearchWords(), new LoadListenerAdapter<HotWordData>() {

                @Override
                public void onSuccess(HotWordData data, RequestTracker tracker) {
                    super.onSuccess(data, tracker);
                    if (listener != null){
                        // Unlike suggestions, hot words report null rather than an empty list on
                        // an invalid response or an error, so the listener must handle null.
                        listener.onHotWordsLoaded(data.dataIsValid() ? data.data.hot_data : null);
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                    super.onError(tracker, errorCode, errorMsg);
                    if (listener != null){
                        listener.onHotWordsLoaded(null);
                    }
                }
            });
        }
    }


    public interface ResultListener{

        void onSuggestionsLoaded(ArrayList<KeyWord> suggestions);

        void onHotWordsLoaded(ArrayList<KeyWord> hotWords);
    }
}
