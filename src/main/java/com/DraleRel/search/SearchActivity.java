/*
 * Hosts the search screen: a text field above a keyword-suggestion fragment, with a result
 * fragment added over it when a search runs. Typing sends throttled queries to the suggestion
 * fragment's presenter. Pressing search, or a keyword click relayed through SearchHost, reaches
 * performSearch, which hides the suggestions, logs the route and adds a result fragment tagged
 * F_RESULT. Cancel, back or refocusing the field removes that fragment, shows the suggestions
 * again and asks the ad controller to show. The field is made unfocusable when the keyboard hides
 * and focusable again when it shows, so taps on it go through onClick.
 */
package com.DraleRel.search;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.DraleRel.Base.activity.VideoActivity;
import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.income.AdDisplayController;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.FeedAdUnits;
import com.DraleRel.income.provider.AdProvider;
import com.DraleRel.search.recommend.RecommendFragment;
import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.result.SearchResultFragment;
import com.DraleRel.search.result.data.SearchBean;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class SearchActivity extends VideoActivity
        implements
        TextWatcher,
        View.OnClickListener,
        View.OnFocusChangeListener,
        TextView.OnEditorActionListener,
        AdDisplayController.AdCallback,
        SearchHost {
    /**
     * Suggestion fragment, tagged F_MATCHING; after recreation it is found again by tag rather
     * than added a second time.
     */
    private RecommendFragment matchingFragment;
    private EditText searchInput;
    private AdDisplayController tracker;
    /**
     * Time and text of the last query sent for suggestions; afterTextChanged compares against both
     * to throttle.
     */
    private long lastSearchTime;
    private String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        initViews();
        // After recreation the fragment manager has already restored F_MATCHING, so it is reused;
        // adding another would stack a second copy in the container.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("F_MATCHING");
        if (restored instanceof RecommendFragment) {
            matchingFragment = (RecommendFragment) restored;
        } else {
            matchingFragment = new RecommendFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, matchingFragment, "F_MATCHING")
                    .commit();
        }

        // This activity is passed both as the first argument and as the AdCallback, which supplies
        // the provider and records each shown ad.
        tracker = new AdDisplayController(this, FeedAdUnits.getInstance().getSrInterstitialId(), this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        if (matchingFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("F_MATCHING");
            if (fragment instanceof RecommendFragment) {
                matchingFragment = (RecommendFragment) fragment;
            }
        }
        // Without a suggestion fragment the screen has nothing to fall back to, so the activity
        // closes.
        if (matchingFragment == null) {
            finish();
        }
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public Fragment getInitialFragment() {
        // The base gets no initial fragment; onCreate adds the suggestion fragment itself.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnClickListener(this);
        // The screen opens with the field focused and the keyboard up.
        showKeyboard();

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerKeyboardListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Throttles rather than debounces: a change is sent only if more than 1000 ms passed since
        // the last sent one, the field is non-empty and the text differs from the last sent text.
        // Example: "ab" sent at 0 ms, then "abc" typed at 600 ms is not sent; the next change
        // after 1000 ms sends whatever text is there then.
        if ((System.currentTimeMillis() - lastSearchTime) > 1000 && !TextUtils.isEmpty(searchInput.getText())
                && !TextUtils.equals(lastQuery, searchInput.getText().toString())) {
            lastSearchTime = System.currentTimeMillis();
            lastQuery = searchInput.getText().toString();
            matchingFragment.getPresenter().recordSearch(searchInput.getText().toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        // Only the keyboard search action with non-empty text is consumed; it saves the text to
        // history and searches with index 1 and type 1, the button route.
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchInput.getText()) && matchingFragment != null) {
                KeyWord keyword = new KeyWord(searchInput.getText().toString());
                matchingFragment.getPresenter().addHistory(keyword);
                performSearch(keyword, 1, 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                // After hideKeyboard the field is not focusable, so a tap lands here instead of
                // focusing it; showKeyboard restores focusability and focus, which then fires
                // onFocusChange.
                if (!searchInput.isFocused()) {
                    showKeyboard();
                }
                break;
            case R.id.iv_cancel:
                hideResultFragment();
                clearSearch();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns true only when a result fragment was removed; interceptBackPress relies on this to
     * consume the press.
     */
    private boolean hideResultFragment() {
        Fragment result = getSupportFragmentManager().findFragmentByTag("F_RESULT");
        if (result != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(result)
                    .commitAllowingStateLoss();
            // Once results are gone the suggestions are shown again and the ad controller is asked
            // to show; with no suggestion fragment the activity finishes instead.
            if (matchingFragment != null) {
                tracker.show();
                getSupportFragmentManager().beginTransaction().show(matchingFragment).commitAllowingStateLoss();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    private void clearSearch() {
        hideKeyboard();
        if (matchingFragment != null) {
            // A null list with true switches the fragment back to the hot list.
            matchingFragment.showKeyWords(null, true);
        }
        // Triggers afterTextChanged, whose empty-text check keeps this from sending a query.
        searchInput.setText("");
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        searchInput.setFocusableInTouchMode(false);
        searchInput.setFocusable(false);
        searchInput.clearFocus();
    }

    private void showKeyboard() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(searchInput, 0);
    }

    @Override
    public void performSearch(KeyWord keyword, int index, int type) {
        hideKeyboard();
        // Setting the text fires afterTextChanged, which may send it for suggestions if the
        // throttle allows.
        searchInput.setText(keyword.title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(matchingFragment);
        // Logged with the caller's type before type 4 is remapped below, so the stat still reads
        // history while the result gets type 1.
        reportRoute(keyword.title, type);

        Bundle bundle = new Bundle();
        // history searches are passed on as button searches
        if (type == 4) {
            type = 1;
        }
        bundle.putParcelable("key_search_bean", new SearchBean(keyword, type, index));
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets a search started after state is saved go through instead of
        // throwing, though the change may be lost on restore.
        transaction.add(R.id.container, fragment, "F_RESULT")
                .commitAllowingStateLoss();
    }

    @Override
    public void setMatchingVisible(boolean visible) {
        onVisibilityChanged(visible);
    }

    /**
     * Leaving the results tab that plays feeds stops the feed player.
     */
    private void onVisibilityChanged(boolean visible) {
        if (!visible) {
            onPlayerStop();
        }
    }

    /**
     * The base sets the content view from getLayoutId; this only sets it when that did not happen.
     */
    private void setupContentView() {
        if (findViewById(getContainerId()) == null) {
            setContentView(getLayoutId());
        }
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (view == searchInput) {
            // Refocusing the field, as showKeyboard does after a tap, drops the results so the
            // suggestion list is visible while typing.
            if (focused) {
                // active matching
                hideResultFragment();
            }
        }
    }

    @Override
    protected boolean interceptBackPress() {
        // Order matters: base handling first, then closing results, then closing the match list
        // and clearing text; only when none applies is the keyboard hidden and the press passed
        // on.
        if (super.interceptBackPress()) {
            return true;
        }
        if (hideResultFragment()) {
            return true;
        }
        if (matchingFragment.hideMatchList()) {
            clearSearch();
            return true;
        }

        hideKeyboard();
        return false;
    }

    /**
     * Maps route types 1 to 4 to stat labels; any other type logs an empty label.
     */
    private void reportRoute(String keyword, int type) {
        String route;
        switch (type) {
            case 1:
                route = "button";
                break;
            case 2:
                route = "hotword";
                break;
            case 3:
                route = "sug";
                break;
            case 4:
                route = "history";
                break;
            default:
                route = "";
                break;
        }
        StatDispatcher.dispatch("search_route", new StatEntity("", route, keyword));
    }

    @Override
    protected void onDestroy() {
        // The ad controller is released and the text watcher removed before the base teardown.
        tracker.release(true);
        searchInput.removeTextChangedListener(this);
        super.onDestroy();
    }

    @Override
    public AdProvider getAdProvider() {
        return AdManager.getSearchInterstitial();
    }

    @Override
    public void onAdShown() {
        // Called once an interstitial appears; records it in AppPrefsCache.
        AppPrefsCache.recordSrInterstitialAd();
    }

    @Override
    public boolean shouldLoad() {
        // The controller is always allowed to load an ad.
        return true;
    }
}
