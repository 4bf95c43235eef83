/*
 * Shows search suggestions in two lists, one for recommended words and one for keyword matches,
 * and showKeyWords and hideMatchList switch between them. A SearchMatchingPresenter, created and
 * started once the view exists, pushes data in through showSearchWord and showKeyWords. Both
 * adapters get this fragment as their callback, so keyword taps arrive in onKeyWordClicked, which
 * forwards them to the hosting activity and to the presenter.
 */
package com.DraleRel.search.recommend;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.search.SearchActivityHost;
import com.DraleRel.search.recommend.adapter.KeyWordAdapter;
import com.DraleRel.search.recommend.adapter.SearchMatchingCallback;
import com.DraleRel.search.recommend.adapter.SearchWordAdapter;
import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.recommend.data.SearchWord;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;

public class SearchMatchingFragment extends Fragment implements
    SearchMatchingContract.SearchMatchingView, SearchMatchingCallback {

  private RecyclerView recommendList;
  private SearchWordAdapter wordAdapter;
  private KeyWordAdapter keyWordAdapter;
  private RecyclerView matchList;
  private SearchMatchingContract.Presenter presenter;
  private SearchActivityHost host;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.er, container, false);
    initViews(root);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // host stays null when the activity is not a SearchActivityHost; keyword taps then reach only
    // the presenter.
    if (getActivity() instanceof SearchActivityHost) {
      host = (SearchActivityHost) getActivity();
    }

    // Both lists and adapters already exist from onCreateView, so data the presenter delivers as
    // soon as start runs has somewhere to go.
    presenter = new SearchMatchingPresenter();
    presenter.attachView(this);
    presenter.start();
  }

  private void initViews(View view) {
    recommendList = view.findViewById(R.id.u0);
    wordAdapter = new SearchWordAdapter();
    wordAdapter.setCallback(this);
    recommendList.setLayoutManager(new LinearLayoutManager(getContext()));
    recommendList.setAdapter(wordAdapter);
    recommendList.a(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.f(view);
        // The top gap is 0 when f returns 0, and for every other value it is 17 dp converted to
        // pixels for the screen density.
        outRect.top = DensityUtils.dip2px(getContext(), (pos == 0 ? 0.0F : 17.0F));
      }
    });

    matchList = view.findViewById(R.id.u1);
    keyWordAdapter = new KeyWordAdapter();
    keyWordAdapter.setCallback(this);
    matchList.setLayoutManager(new LinearLayoutManager(getContext()));
    matchList.setAdapter(keyWordAdapter);
  }

  public SearchMatchingContract.Presenter getPresenter() {
    return presenter;
  }

  @Override
  public void showSearchWord(SearchWord wordList) {
    // Results that arrive after the activity is gone or finishing are ignored.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    wordAdapter.setData(wordList);
  }

  @Override
  public void showKeyWords(ArrayList<KeyWord> keyWords) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    // A null list brings back the recommendations, while any non-null list, even an empty one,
    // shows the match list; the adapter receives the list either way.
    if (keyWords == null) {
      matchList.setVisibility(View.GONE);
      recommendList.setVisibility(View.VISIBLE);
    } else {
      matchList.setVisibility(View.VISIBLE);
      recommendList.setVisibility(View.GONE);
    }

    keyWordAdapter.setData(keyWords);
  }

  @Override
  public void onKeyWordClicked(KeyWord keyWord, int position, int totalNum) {
    // The host is told first, and the tapped keyword is then recorded through the presenter.
    if (host != null) {
      host.onKeyWordSelected(keyWord, position, totalNum);
    }
    presenter.recordKeyWord(keyWord);
  }

  @Override
  public void showClearDialog() {
    // Only the positive button leads to clearHistory; the negative handler is empty.
    new DraleRelDialog.Builder()
        .setMessage(getString(R.string.fo))
        .setPositiveButton(getString(R.string.j), v -> onClearConfirmed(v))
        .setNegativeButton(getString(R.string.h), v -> onClearCancelled(v))
        .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
        .build(getContext())
        .show();
  }

  private void onClearConfirmed(View v) {
    presenter.clearHistory();
  }

  private static void onClearCancelled(View v) {

  }

  /**
   * Returns true only when the match list was showing and has now been swapped for the
   * recommendations, so callers can tell whether anything changed.
   */
  public boolean hideMatchList() {
    if (matchList.getVisibility() == View.VISIBLE) {
      matchList.setVisibility(View.GONE);
      recommendList.setVisibility(View.VISIBLE);
      return true;
    } else {
      return false;
    }
  }
}
