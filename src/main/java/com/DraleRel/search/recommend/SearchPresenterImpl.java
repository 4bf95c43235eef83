/*
 * Sits between RecommendFragment and SearchModelImpl: view calls pass straight to the model, which
 * it creates and listens to. Every model result is handed to DelayedExecutor and only then passed
 * to the view, with suggestion lists always shown as not an up-search.
 */
package com.DraleRel.search.recommend;

import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.recommend.data.SearchWord;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.ArrayList;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {
    private SearchContract.SearchModel model;
    private SearchContract.SearchView view;

    public SearchPresenterImpl() {
        model = new SearchModelImpl();
        model.setResultListener(this);
    }

    @Override
    public void setView(SearchContract.SearchView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        model.loadData();
    }

    @Override
    public void recordSearch(String query) {
        model.recordSearch(query);
    }

    @Override
    public void addHistory(KeyWord keyword) {
        model.addHistory(keyword);
    }

    @Override
    public void clearHistory() {
        model.clearHistory();
    }

    @Override
    public void onSearchWordLoaded(SearchWord result) {
        // setView must have been called before a result runs here, since dispatchResult calls the
        // view without a check.
        DelayedExecutor executor = DelayedExecutor.getInstance();
        executor.execute(() -> dispatchResult(result));

    }

    private void dispatchResult(SearchWord result) {
        view.showSearchWord(result);
    }

    @Override
    public void onKeyWordsLoaded(ArrayList<KeyWord> res) {
        DelayedExecutor executor = DelayedExecutor.getInstance();
        // Resolves to the ArrayList overload of dispatchResult, which sends the list with
        // isUpSearch false.
        executor.execute(() -> dispatchResult(res));
    }

    private void dispatchResult(ArrayList res) {
        view.showKeyWords(res, false);
    }
}
