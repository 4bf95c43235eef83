/*
 * Shows two lists in one container, a hot/history feed list and a keyword match list, with only
 * one visible at a time. It owns the presenter, created in onViewCreated, and acts as its view:
 * history and hot words go to the feed adapter and suggestion lists to the match list, where ad
 * placeholder entries are inserted when banners are on. Keyword clicks either open the keyword's
 * scheme or ask the host activity to search, and go into history either way.
 */
package com.DraleRel.search.recommend;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.income.AdManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.search.SearchHost;
import com.DraleRel.search.recommend.adapter.KeyWordAdapter;
import com.DraleRel.search.recommend.adapter.OnKeyWordClickListener;
import com.DraleRel.search.recommend.adapter.SearchFeedAdapter;
import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.recommend.data.SearchWord;
import com.DraleRel.utils.DraleRelDialog;

import java.util.ArrayList;

public class RecommendFragment extends Fragment
        implements
        SearchContract.SearchView,
        OnKeyWordClickListener {
    private RecyclerView hotRecyclerView;
    private RecyclerView matchRecyclerView;
    private SearchFeedAdapter hotAdapter;
    private KeyWordAdapter matchAdapter;

    private SearchContract.SearchPresenter presenter;
    /**
     * Null when the activity does not implement SearchHost; plain keyword clicks then only record
     * history.
     */
    private SearchHost searchHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_matching, container, false);
        initRecyclerViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // New a Model and Present
        if (getActivity() instanceof SearchHost) {
            searchHost = (SearchHost) getActivity();
        }
        // The placeholder goes in before the presenter starts loading.
        hotAdapter.addAdPlaceholder();
        // getPresenter returns null until this runs; setView comes before loadData so the first
        // results have a view to reach.
        presenter = new SearchPresenterImpl();
        presenter.setView(this);
        presenter.loadData();
    }

    private void initRecyclerViews(View view) {
        hotRecyclerView = (RecyclerView) view.findViewById(R.id.rv_hot);
        hotAdapter = new SearchFeedAdapter();
        hotAdapter.setListener(this);
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        hotRecyclerView.setAdapter(hotAdapter);
        hotRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero top and bottom offsets, so feed rows get no extra spacing.
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });

        matchRecyclerView = (RecyclerView) view.findViewById(R.id.rv_match);
        matchAdapter = new KeyWordAdapter();
        matchAdapter.setListener(this);
        matchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        matchRecyclerView.setAdapter(matchAdapter);
    }

    public SearchContract.SearchPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showSearchWord(SearchWord result) {
        // Results arrive later through the presenter and are dropped once the activity is gone or
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            hotAdapter.updateWord(result);
        }
    }

    @Override
    public void showKeyWords(ArrayList<KeyWord> keyWords, boolean isUpSearch) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // With banners on, a null list from the presenter becomes empty so the match list
            // still shows with only its placeholders; a null with isUpSearch true, as clearSearch
            // sends, always falls back to the hot list.
            if (keyWords == null && !isUpSearch && AdManager.isBannerEnabled()) {
                keyWords = new ArrayList<>();
            }
            if (keyWords == null) {
                matchRecyclerView.setVisibility(View.GONE);
                hotRecyclerView.setVisibility(View.VISIBLE);
            } else {
                matchRecyclerView.setVisibility(View.VISIBLE);
                hotRecyclerView.setVisibility(View.GONE);
                if (AdManager.isBannerEnabled()) {
                    // A KeyWord built with 11 goes at index 3, or at the end for three or fewer
                    // words, then one built with 10 goes first. Example: five words give [10, w0,
                    // w1, w2, 11, w3, w4]; two words give [10, w0, w1, 11]; an empty list gives
                    // [10, 11].
                    if (keyWords.size() <= 3) {
                        keyWords.add(new KeyWord("", 11));
                    } else {
                        keyWords.add(3, new KeyWord("", 11));
                    }
                    keyWords.add(0, new KeyWord("", 10));
                }
            }
            matchAdapter.setKeyWords(keyWords);
        }
    }

    @Override
    public void onKeyWordClick(KeyWord keyWord, int index, int type) {
        // A non-empty scheme is opened directly instead of searching; either way the keyword is
        // added to history.
        if (!TextUtils.isEmpty(keyWord.scheme)) {
            SchemeRouter.openScheme(getContext(), keyWord.scheme);
        } else if (searchHost != null) {
            searchHost.performSearch(keyWord, index, type);
        }
        presenter.addHistory(keyWord);
    }

    @Override
    public void onClearClick() {
        // Confirming clears history through the presenter; cancelling only closes the dialog.
        new DraleRelDialog.Builder()
                .setTitle(getString(R.string.delete_history))
                .setPositiveButton(getString(R.string.Confirm), this::onClearConfirmed)
                .setNegativeButton(getString(R.string.Cancel), RecommendFragment::ignoreClick)
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .build(getContext())
                .show();
    }

    private void onClearConfirmed(View v) {
        presenter.clearHistory();
    }

    private static void ignoreClick(View v) {
    }

    /**
     * Returns true if it switched from matches back to the hot list, which lets the activity
     * consume the back press and clear the text.
     */
    public boolean hideMatchList() {
        if (matchRecyclerView.getVisibility() == View.VISIBLE) {
            matchRecyclerView.setVisibility(View.GONE);
            hotRecyclerView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
