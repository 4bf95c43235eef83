/*
 * Groups the model, view and presenter interfaces of the search suggestion screen. The presenter
 * also extends ResultListener, so the model reports loaded hot or history words and suggestion
 * lists back to it, and the presenter forwards them to the view.
 */
package com.DraleRel.search.recommend;

import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.recommend.data.SearchWord;

import java.util.ArrayList;

public class SearchContract {
    public interface SearchModel {
        void setResultListener(ResultListener cacheStore);

        void loadData();

        void recordSearch(String query);

        void addHistory(KeyWord keyword);

        void clearHistory();
    }

    public interface SearchView {
        void showSearchWord(SearchWord result);

        void showKeyWords(ArrayList<KeyWord> keyWords, boolean upSearch);
    }

    public interface SearchPresenter extends ResultListener {
        void setView(SearchView view);

        void loadData();

        void addHistory(KeyWord keyword);

        void recordSearch(String query);

        void clearHistory();
    }

    public interface ResultListener {
        void onSearchWordLoaded(SearchWord searchWord);

        void onKeyWordsLoaded(ArrayList<KeyWord> res);
    }
}
