/*
 * Lets the user pick topics for publishing, either by browsing a channel list and its circles or
 * by searching by text. The channel list loads through ChannelRequest for selectedType, and
 * choosing a channel binds the circle list, which loads through TopicSearchRequest for
 * selectedClassId. Focus on the search field swaps the browse layout for the search layout, whose
 * results come from SearchTopicRequest. Picks from both lists collect in selectedTopics through
 * one shared listener, and submitSelection either opens the first topic's detail or returns the
 * list to the caller.
 */
package com.DraleRel.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.remote.ChannelRequest;
import com.DraleRel.publish.remote.SearchTopicRequest;
import com.DraleRel.publish.remote.TopicSearchRequest;
import com.DraleRel.publish.select.ChannelAdapter;
import com.DraleRel.publish.select.CircleAdapter;
import com.DraleRel.publish.select.TopicAdapter;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.bean.TopicRemoteData.Topic;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerDelegate;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader.HttpLoadPos;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own click handler for the back, search, delete, field and done views, and as the
 * focus listener that swaps the two layouts.
 */
public class SelectCircleActivity extends BunBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private String TAG = "SelectCircleActivity";
    private EditText searchEdit;
    private View    searchButton;
    private View    selectLayout;
    private View    searchLayout;

    private BunRecycleView circleList;
    private BunRecycleView channelList;
    private BunRecycleView searchList;
    private ChannelRequest topicLoader;
    private TopicSearchRequest circleLoader;
    private SearchTopicRequest searchLoader;
    private ChannelAdapter     channelAdapter;
    private TopicAdapter       searchAdapter;
    private TextView           doneButton;
    /**
     * Set by both channel listeners, read by circleSource at load time, and copied into picked
     * topics that have no channelId.
     */
    private String             selectedClassId;
    /**
     * Comes from the SELECTED_TYPE extra, is passed to all three requests, and the value "talking"
     * turns on the offer of a new topic after a failed search.
     */
    private String             selectedType;
    /**
     * Comes from the SELECTED_COUNT extra, defaulting to 1; it decides whether the done button
     * shows and what isMultiSelect returns.
     */
    private int                maxSelect             = 1;
    /**
     * The constructor's capacity of maxSelect does not limit size; onCircleClick can still append
     * past it.
     */
    private ArrayList<Topic>   selectedTopics;

	/**
	 * No fragment container or initial fragment is supplied; this screen's views come from the
	 * layout returned by getLayoutId.
	 */
	@Override
	public int getContainerId() {
		return 0;
	}

	@Override
	public Fragment getInitialFragment() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_circle;
	}

	@Override
	public boolean hasToolbar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStateHelper();
        // A missing SELECTED_COUNT extra gives 1, so the screen runs in single-pick mode.
        if (getIntent() != null) {
            selectedType = getIntent().getStringExtra("SELECTED_TYPE");
            maxSelect = getIntent().getIntExtra("SELECTED_COUNT", 1);
        }
        // A missing or empty type falls back to "topic" before any request reads it.
        if (TextUtils.isEmpty(selectedType)) {
            selectedType = "topic";
        }
        // Must run before the binding and visibility calls below, because channelList and
        // doneButton are looked up there.
        initViews();
        channelAdapter = new ChannelAdapter(circleListener);
        channelAdapter.setListener(channelListener);
        // Binding starts the channel list on topicSource, so channels for selectedType are
        // requested.
        channelList.bind(topicSource, channelAdapter);
        selectedTopics = new ArrayList<>(maxSelect);
        // The done button is only needed when more than one topic can be picked
        doneButton.setVisibility(maxSelect > 1 ? View.VISIBLE : View.GONE);
        // Built once and reused; each startSearch rebinds searchList with this same adapter.
        searchAdapter = new TopicAdapter(topicListener);
    }



    /**
     * Wires every listener on the search row and finds the three lists; each list gets its own
     * vertical LinearLayoutManager.
     */
    private void initViews() {
        findViewById(R.id.circle_back).setOnClickListener(this);
        searchEdit = (EditText)findViewById(R.id.circle_search_edit);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnClickListener(this);
        searchButton = (View)findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        findViewById(R.id.circle_search_delete).setOnClickListener(this);
        selectLayout = (View)findViewById(R.id.select_circle_list_layout);
        searchLayout = (View)findViewById(R.id.search_circle_list_layout);
        doneButton = (TextView)findViewById(R.id.tv_done);
        doneButton.setOnClickListener(this);

        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The search list sits inside searchLayout and the channel and circle lists inside
        // selectLayout, so toggling those two containers switches between search and browse.
        searchList = (BunRecycleView) searchLayout.findViewById(R.id.search_circle_list);
        searchList.setLayoutManager(searchLayoutManager);

        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        channelList = (BunRecycleView) selectLayout.findViewById(R.id.channel_list);
        channelList.setLayoutManager(channelLayoutManager);

        LinearLayoutManager circleLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        circleList = (BunRecycleView) selectLayout.findViewById(R.id.circle_list);
        circleList.setLayoutManager(circleLayoutManager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.circle_back:
                finishActivity();
                break;

            case R.id.search_btn:
                startSearch(true);
                break;

            // Tapping the field only records a stat; the layout switch happens in onFocusChange.
            case R.id.circle_search_edit:
                StatDispatcher.dispatch("click_search_page", new StatEntity());
	            break;

            case R.id.circle_search_delete:
                // Emptying the text hides the search button through textWatcher, and clearFocus
                // fires onFocusChange with false, which returns to browse mode and reloads.
                searchEdit.setText("");
                searchEdit.clearFocus();
                searchList.clearData();
                break;

            case R.id.tv_done:
                // With nothing picked the done tap does nothing; onSelectionChanged also keeps the
                // button disabled while the list is empty.
                if (!selectedTopics.isEmpty()) {
                    submitSelection();
                }
                break;
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
     * SELECTED_TOPIC extra.
     */
    private void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.circle_search_edit) {
            if (hasFocus) {
                searchLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
               // Posting makes reload, and with it the base onPrepare, run on a later pass of the
               // message loop, not inside the focus callback.
               searchEdit.post(this::reload);
            }
        }
    }

    private void reload() {
        onPrepare();
    }

    /**
     * Each channel selection binds circleList to a new CircleAdapter, which reloads circles from
     * circleSource; if the item is not a Channel, the old selectedClassId is kept and reused.
     */
    private ChannelAdapter.OnItemSelectedListener channelListener = new ChannelAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int pos, ListItem data) {
            if (data instanceof ChannelRemoteData.Channel) {
                selectedClassId = ((ChannelRemoteData.Channel) data).classId;
            }
            circleList.bind(circleSource, new CircleAdapter(topicListener, maxSelect));
        }
    };

    /**
     * Records the clicked channel and moves the highlight, then refreshes the channel list to
     * redraw it; this listener does not rebind circleList itself.
     */
    private ChannelAdapter.OnItemClickListener circleListener = new ChannelAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos, ListItem data) {
            if (channelAdapter == null) {
                return;
            }
            LogUtils.debug(TAG,"onItemClick() called with: pos = [" + pos + "], data = [" + data + "]");
            if (data instanceof ChannelRemoteData.Channel) {
                selectedClassId = ((ChannelRemoteData.Channel) data).classId;
            }
            channelAdapter.setSelectedPosition(pos);
            channelList.refreshList();
        }
    };

    /**
     * Shared by every CircleAdapter and by the search TopicAdapter, so picks from browse and
     * search land in the same selectedTopics list.
     */
    private CircleAdapter.CircleSelectListener topicListener = new CircleAdapter.CircleSelectListener() {
        @Override
        public void onCircleClick(int pos, ListItem data) {
            // A single tap appends the topic and submits at once, together with anything already
            // picked.
            if (data instanceof Topic) {
                Topic topic = (Topic) data;
                selectedTopics.add(topic);
                submitSelection();
            }
        }

        @Override
        public void onSelectionChanged(int pos, ListItem data) {
            if (data instanceof Topic) {
                Topic topic = (Topic) data;
                // Toggles the topic: removes it if already selected, otherwise adds it
                if (!checkTopicSelected(topic, true)) {
                    selectedTopics.add(topic);
                }
                // The done button is enabled only while at least one topic is picked.
                doneButton.setEnabled(!selectedTopics.isEmpty());
            }
        }

        @Override
        public boolean isMultiSelect() {
            // True while fewer than maxSelect topics are picked: with maxSelect 3, two picks give
            // true and three give false; with the default 1, it is true only while nothing is
            // picked.
            return selectedTopics.size() < maxSelect;
        }

        @Override
        public boolean isCircleSelected(int pos, ListItem data) {
            if (data instanceof Topic) {
                Topic topic = (Topic) data;
                // Matching goes by themeId, so the same topic reached from search and from a
                // circle list counts as one pick.
                return checkTopicSelected(topic, false);
            }
            return false;
        }
    };

    private TopicSource topicSource = new TopicSource();

    /**
     * Creates a ChannelRequest on the first load and reuses it; it has no refresh handling and
     * returns no empty view.
     */
    class TopicSource implements BunRecycleView.DataSource {

        @Override
        public void loadData(HttpLoadPos pos, boolean noCache, LoadListener<ListItem> listener) {
            if (topicLoader == null) {
                topicLoader = new ChannelRequest();
            }
            topicLoader.loadChannels(selectedType, pos, listener);
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public View createEmptyView(BunRecycleView container, LoadRequest listReq) {
            return null;
        }

    }

    private BunRecycleView.DataSource circleSource = new BunRecycleView.DataSource() {
        @Override
        public void loadData(HttpLoadPos pos, boolean noCache, LoadListener<ListItem> listener) {
            if (circleLoader == null) {
                circleLoader = new TopicSearchRequest();
            }
            // selectedClassId is read at each load, so later pages follow whichever channel is
            // current at that moment.
            circleLoader.loadTopics(selectedClassId, selectedType, pos, listener);
        }

        @Override
        public void onRefresh() {
            circleList.clearData();
        }

        @Override
        public View createEmptyView(BunRecycleView container, LoadRequest listReq) {
            return null;
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action with non-empty text starts a search and consumes the
            // event; any other case returns false so default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    startSearch(false);
                    return true;
                }
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the search button only while the field holds text.
            if (TextUtils.isEmpty(s)) {
                searchButton.setVisibility(View.GONE);
            } else {
                searchButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private void startSearch(boolean isFromSearchButton) {
        // Rebinding makes searchList load afresh from searchSource with the current text; the stat
        // records whether the button or the keyboard started it, and the query.
        searchList.bind(searchSource, searchAdapter);
        StatDispatcher.dispatch("start_search", new StatEntity(isFromSearchButton ? "button" : "keyboard", searchEdit.getText().toString()));
    }

    private BunRecycleView.DataSource searchSource = new BunRecycleView.DataSource() {
        @Override
        public void loadData(HttpLoadPos loadPos, boolean b, LoadListener<ListItem> listener) {
            if (searchLoader == null) {
                searchLoader = new SearchTopicRequest();
            }
            // The query is trimmed, and the delegate wraps the list's listener so errors can be
            // handled here as well.
            searchLoader.searchTopics(searchEdit.getText().toString().trim(), selectedType, loadPos, new LoadListenerDelegate<ListItem>(listener) {
                @Override
                public void onError(int code, String msg, HttpLoadPos pos) {
                    // The list's own error handling runs first; the extra steps come afterwards.
                    super.onError(code, msg, pos);
                    // Stops if the activity is no longer usable, so no views are touched after it
                    // has gone away.
                    if (AndroidUtilsCompat.isContextInvalid(SelectCircleActivity.this)) {
                        return;
                    }
                    // addTopicResult clears searchList and may deliver a page, so it is posted to
                    // the UI thread.
                    runOnUiThread(() -> addTopicResult(listener, loadPos));
                    StatDispatcher.dispatch("none_search_result", new StatEntity("", searchEdit.getText().toString()));
                }

                @Override
                public void onSuccess(PageResult<ListItem> data, HttpLoadPos pos) {
                    super.onSuccess(data, pos);
                }

                // Offers the typed text as a new topic when the search failed
                private void addTopicResult(LoadListener listener, HttpLoadPos loadPos) {
                    // Clears the list first; for any type other than "talking" the search simply
                    // ends empty.
                    searchList.clearData();
                    if (TextUtils.equals(selectedType, "talking")) {
                        Topic newTopic = new TopicRemoteData().new Topic();
                        // For typed text "  cats " the trimmed query gives the name "#cats"; no
                        // themeId is set on this topic.
                        newTopic.themeName = "#" + searchEdit.getText().toString().trim();
                        newTopic.themeIntro = getString(R.string.new_topic);
                        ArrayList<Topic> topicList = new ArrayList<>(1);
                        topicList.add(newTopic);
                        PageResult pageResult = new PageResult();
                        pageResult.items = topicList;
                        // Delivering the one-item page through the original listener makes the new
                        // topic appear as an ordinary search result.
                        listener.onSuccess(pageResult, loadPos);
                    }
                }
            });
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public View createEmptyView(BunRecycleView container, LoadRequest listReq) {
            // A null request gives no empty view; otherwise a NoNetWorkView is shown whose retry
            // action is replaced by onRetry.
            if (listReq == null) {
                return null;
            }
            NoNetWorkView noNetWorkView = NoNetWorkView.create(SelectCircleActivity.this);
            noNetWorkView.setTexts(R.string.follow_tab_empty_title, R.string.publish_search_empty_topic_tip, R.string.feedback);
            listReq.retryListener = this::onRetry;
            noNetWorkView.setLoadRequest(listReq);
            return noNetWorkView;
        }

        // Ignores both arguments and opens the feedback screen instead of loading again.
        private void onRetry(HttpLoadPos pos, boolean noCache) {
            Navigator.openFeedback(SelectCircleActivity.this);
        }
    };

    /**
     * Topics without a channelId get the current selectedClassId before they are handed on.
     */
    private void submitSelection() {
        for (Topic topic : selectedTopics) {
            if (topic != null) {
                if (TextUtils.isEmpty(topic.channelId)) {
                    topic.channelId = selectedClassId;
                }
            }
        }
        boolean jumpToDetail = false;
        if (getIntent() != null) {
            jumpToDetail = getIntent().getBooleanExtra("JUMP_DETAIL", false);
        }
        // When JUMP_DETAIL is set, only the first topic is used; the list is cleared and this
        // activity stays open.
        if (jumpToDetail) {
            if (selectedTopics.size() > 0) {
                Topic topic = selectedTopics.get(0);
                selectedTopics.clear();
                Navigator.openCircleDetail(this, topic.themeId, "");
            }
        } else {
            Intent intent = new Intent();
            // The whole list goes back under SELECTED_TOPIC, with the caller's JUMP_FROM extra
            // copied through unchanged.
            intent.putExtra("SELECTED_TOPIC", selectedTopics);
            if (getIntent() != null) {
                intent.putExtra("JUMP_FROM", getIntent().getStringExtra("JUMP_FROM"));
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns whether a topic with the same themeId is picked and, when remove is true, drops the
     * first match through the iterator so no ConcurrentModificationException is thrown. A null
     * argument returns false, and TextUtils.equals treats two null themeIds as equal.
     */
    private boolean checkTopicSelected(Topic selectTopic, boolean remove) {
        if (selectTopic != null) {
            Iterator<Topic> iterator = selectedTopics.iterator();
            while (iterator.hasNext()) {
                Topic topic = iterator.next();
                if (TextUtils.equals(topic.themeId, selectTopic.themeId)) {
                    if (remove) {
                        iterator.remove();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches textWatcher so it no longer reacts to text changes after destruction.
        searchEdit.removeTextChangedListener(textWatcher);
    }
}
