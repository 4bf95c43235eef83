/*
 * Keeps search history and hot words, and loads suggestions through RecommendLoader. History lives
 * in memory and is stored as JSON through SpUtils under KEY_SEARCH_HISTORY; the read and the
 * writes run on BackgroundExecutor, while in-memory changes lock on the history object. Each
 * history change and each load is pushed to the result listener, sometimes from a background
 * thread.
 */
package com.DraleRel.search.recommend;

import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.recommend.data.RecommendLoader;
import com.DraleRel.search.recommend.data.SearchWord;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchModelImpl implements SearchContract.SearchModel, RecommendLoader.ResultListener {
    private SearchWord historyWords;
    private SearchWord hotWords;
    private SearchContract.ResultListener resultListener;
    private RecommendLoader store;

    public SearchModelImpl() {
        // History and hot words are separate SearchWord objects, built with 1 and 2; the listener
        // receives these objects themselves.
        historyWords = new SearchWord(1);
        hotWords = new SearchWord(2);
        store = new RecommendLoader();
        store.setListener(this);
    }

    @Override
    public void setResultListener(SearchContract.ResultListener callback) {
        resultListener = callback;
    }

    @Override
    public void loadData() {
        loadHistoryAsync();
        loadHotWords();
    }

    @Override
    public void recordSearch(String query) {
        store.loadSuggestions(query);
    }

    @Override
    public void addHistory(KeyWord word) {
        if (word != null) {
            // Locked because readHistory may be merging the stored list on a background thread at
            // the same moment.
            synchronized (historyWords) {
                historyWords.addWord(word);
            }
            if (resultListener != null) {
                resultListener.onSearchWordLoaded(historyWords);
            }
        }
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        // Runs for null too: saveHistory then stores an empty string, which is how clearHistory
        // wipes storage.
        executor.execute(() -> saveHistory(word));
    }

    private void saveHistory(KeyWord keyword) {
        if (keyword != null) {
            String entry;
            synchronized (historyWords) {
                // Serialised and written under the lock so the saved JSON matches the list at a
                // single instant.
                entry = new Gson().toJson(historyWords.wordList);
                SpUtils.put("chat_config", "KEY_SEARCH_HISTORY", entry);
            }

        } else {
            SpUtils.put("chat_config", "KEY_SEARCH_HISTORY", "");
        }
    }

    @Override
    public void clearHistory() {
        historyWords.replaceWords(null);
        if (resultListener != null) {
            resultListener.onSearchWordLoaded(historyWords);
        }
        // Persists the cleared state through addHistory's null path, which skips the in-memory add
        // and the second notify.
        addHistory(null);
    }

    private void loadHistoryAsync() {
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        executor.execute(() -> readHistory());
    }

    private void readHistory() {
        String value = SpUtils.getString("chat_config", "KEY_SEARCH_HISTORY", "");
        Gson gson = new Gson();
        ArrayList<KeyWord> keywords;
        try {
            keywords = gson.fromJson(value, new TypeToken<List<KeyWord>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            keywords = null;
        }
        // A missing, unparsable or empty stored list leaves memory and the listener untouched.
        if (keywords != null && !keywords.isEmpty()) {
            synchronized (historyWords) {
                // Words added while the stored list was being read are kept on top of it.
                List<KeyWord> pending = new ArrayList<>(historyWords.wordList);
                historyWords.replaceWords(keywords);
                // Words added before the read finished are re-added from last to first onto the
                // stored list, and the merged list is then saved once.
                for (int i = pending.size() - 1; i >= 0; i--) {
                    historyWords.addWord(pending.get(i));
                }
                if (!pending.isEmpty()) {
                    saveHistory(pending.get(0));
                }
            }
            if (resultListener != null) {
                resultListener.onSearchWordLoaded(historyWords);
            }
        }

    }

    private void loadHotWords() {
        store.loadHotWords();
    }


    @Override
    public void onSuggestionsLoaded(ArrayList<KeyWord> words) {
        if (resultListener != null) {
            resultListener.onKeyWordsLoaded(words);
        }
    }

    @Override
    public void onHotWordsLoaded(ArrayList<KeyWord> words) {
        // A null hot-word result is ignored; otherwise the loader's list replaces the old one by
        // reference.
        if (words != null) {
            hotWords.wordList = words;
            if (resultListener != null) {
                resultListener.onSearchWordLoaded(hotWords);
            }
        }
    }

}
