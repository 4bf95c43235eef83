/*
 * Shows a topic detail screen: a collapsible header over a pager of tab pages ("hot", "new",
 * "chat") built from the tab list the presenter delivers. onCreate first copies deep-link query
 * values into intent extras. It then creates a presenter that reads that intent and binds the
 * views; the presenter later calls showDetail, which builds the pages and selects the first tab
 * through onTabClick. Page selection keeps currentFragment, the scroll provider and the action
 * buttons in step. Scroll callbacks drive the title, the join and invite buttons, the blurred
 * cover and pull-to-refresh. refreshPending and fromSource are shared between tab clicks, scroll
 * events and join-failure statistics.
 */
package com.DraleRel.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.Base.activity.VideoActivity;
import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatFragment;
import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.circle.dynamic.DynamicFragment;
import com.DraleRel.circle.news.CircleNewsFragment;
import com.DraleRel.circle.view.CircleDetailView;
import com.DraleRel.circle.view.CircleIndicatorView;
import com.DraleRel.circle.view.NoScrollViewPager;
import com.DraleRel.circle.view.PublishTipView;
import com.DraleRel.config.NimInitializer;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.publish.PublishResultDialogs;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.view.ScrollChecker;
import com.DraleRel.view.ScrollableLayout;
import com.DraleRel.vip.bean.BonusParam;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LinkUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, page-change, presenter-view, header, tab and scroll listener, so every
 * callback reads and changes the same fields below.
 */
public class CircleDetailActivity extends VideoActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        ICircleDetailContract.ICircleDetailView, CircleDetailView.Listener,
        CircleIndicatorView.OnTabClickListener, ScrollableLayout.ScrollListener {

    private ScrollableLayout scrollLayout;
    private CircleIndicatorView tabIndicator;
    private CircleDetailView detailHeader;
    private View publishButton;
    private PublishTipView publishTip;
    private NoScrollViewPager contentPager;
    /**
     * Holds pages in tab order; empty and unrecognised tab names get no page, so it can be shorter
     * than the tab list. It stays null until setupFragments receives a non-empty list.
     */
    private List<Fragment> fragments;
    private CirclePagerAdapter pagerAdapter;

    /**
     * Each of these three page references stays null when the tab list lacks that tab, and is
     * compared by identity with currentFragment.
     */
    private CircleChatFragment chatFragment;
    private CircleNewsFragment newsFragment;
    private DynamicFragment dynamicFragment;

    private String topicId;
    private TextView pageTitle;
    private View joinButton;
    private View inviteButton;
    /**
     * Set only in onPageSelected, so it is null until the first page has been selected.
     */
    private Fragment currentFragment;

    private ICircleDetailContract.ICircleDetailPresenter presenter;
    /**
     * Sent with join-failure statistics; set to "fromfind" before the chat tab opens and emptied
     * once it has opened.
     */
    private String fromSource;
    /**
     * Set when the active feed tab is tapped again, so the next onScroll at the top also scrolls
     * that feed's list; every onScroll call clears it.
     */
    private boolean refreshPending;
    /**
     * True only for a deep link carrying joinTeam=true; showDetail then opens the chat tab for
     * users who are not logged in.
     */
    private boolean joinTeam;
    private ImageView blurLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_detail;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initPresenter, because the presenter and topicId read the extras this
        // step fills in.
        parseDeepLink();
        initPresenter();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
        if (detailHeader != null) {
            detailHeader.showSimilarShareTipIfNeeded();
        }
    }

    @Override
    protected void onDestroy() {
        // Opens the return link carried by the deep link once this screen is going away.
        handleReturnDeeplink();
        super.onDestroy();
        detailHeader.setLoginListening(false);
        getLifecycle().removeObserver(presenter);
        publishTip.cancelHide();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        scrollLayout = findViewById(R.id.circle_scroll);
        tabIndicator = findViewById(R.id.detail_header_indicator);
        tabIndicator.setListener(this);

        detailHeader = findViewById(R.id.detail_header);
        detailHeader.setListener(this);
        detailHeader.setTopicId(getIntent().getStringExtra("topic_id"));
        detailHeader.setLoginListening(true);
        // The header's laid-out height becomes the scroll limit, so collapsing stops once the
        // header is fully hidden; a header with top 0 and bottom 600 gives a maxY of 600.
        detailHeader.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> scrollLayout.setMaxY(b - t));

        contentPager = findViewById(R.id.circle_pager);
        contentPager.addOnPageChangeListener(this);
        // Swiping between pages starts disabled; setProgressVisible toggles it later.
        contentPager.setNoScroll(true);
        // With at most three tabs, a limit of 2 keeps every page created.
        contentPager.setOffscreenPageLimit(2);

        pageTitle = findViewById(R.id.page_title);

        findViewById(R.id.more).setOnClickListener(this);
        publishButton = findViewById(R.id.circle_publish);
        publishButton.setOnClickListener(this);
        publishTip = findViewById(R.id.publish_tip);

        blurLayout = findViewById(R.id.blur_layout);
        joinButton = findViewById(R.id.join);
        joinButton.setOnClickListener(this);
        inviteButton = findViewById(R.id.invite);
        inviteButton.setOnClickListener(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void setupFragments(List<String> tabs) {
        // With no tabs, fragments and pagerAdapter stay unset, and the later guards on fragments
        // skip their work.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        fragments = new ArrayList<>();
        for (String tab : tabs) {
            if (TextUtils.isEmpty(tab)) {
                continue;
            }
            // Each page gets its own copy of the extras, including session_id, detail_type and
            // join_cost, which showDetail writes before calling this.
            Bundle args = new Bundle(getIntent().getExtras());
            switch (tab) {
                case "hot":
                    newsFragment = CircleNewsFragment.newInstance(args);
                    fragments.add(newsFragment);
                    break;
                case "new":
                    dynamicFragment = DynamicFragment.newInstance(args);
                    fragments.add(dynamicFragment);
                    break;
                case "chat":
                    chatFragment = CircleChatFragment.newInstance(args);
                    fragments.add(chatFragment);
                    break;
            }
        }

        pagerAdapter = new CirclePagerAdapter(this, getSupportFragmentManager(), fragments);
        contentPager.setAdapter(pagerAdapter);
        // The first page becomes the view the collapsing layout checks, so every page type here
        // must implement ScrollableViewProvider or the cast fails.
        scrollLayout.getHelper().setScrollableViewProvider((ScrollChecker.ScrollableViewProvider)
                pagerAdapter.getItem(0));
        scrollLayout.setOnScrollListener(this);
    }

    private void initPresenter() {
        topicId = getIntent().getStringExtra("topic_id");
        presenter = new CircleDetailPresenter();
        // The presenter reads the intent and is registered as a lifecycle observer; onDestroy
        // removes it again.
        presenter.readIntent(getIntent());
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
    }

    private void parseDeepLink() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = getIntent().getData();
        // Only intents that carry a data URI and the action_circle action are parsed.
        if (uri == null || !TextUtils.equals(intent.getAction(), getString(R.string.action_circle))) {
            return;
        }
        // Maps topicid to topic_id, teamId to session_id and returnpage to return_deeplink; empty
        // values leave any existing extra untouched.
        String topicId = uri.getQueryParameter("topicid");
        if (!TextUtils.isEmpty(topicId)) {
            intent.putExtra("topic_id", topicId);
        }
        String sessionId = uri.getQueryParameter("teamId");
        if (!TextUtils.isEmpty(sessionId)) {
            intent.putExtra("session_id", sessionId);
        }
        String joinTeam = uri.getQueryParameter("joinTeam");
        if (TextUtils.equals(joinTeam, "true")) {
            this.joinTeam = true;
        }

        String returnLink = uri.getQueryParameter("returnpage");
        if (!TextUtils.isEmpty(returnLink)) {
            intent.putExtra("return_deeplink", returnLink);
        }
    }

    private void handleReturnDeeplink() {
        String returnLink = getIntent().getStringExtra("return_deeplink");
        if (!TextUtils.isEmpty(returnLink)) {
            // The stored link is decoded before routing; a link that decodes to empty opens
            // nothing.
            returnLink = LinkUtils.decode(returnLink);
            if (!TextUtils.isEmpty(returnLink)) {
                SchemeRouter.openScheme(this, returnLink);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite:
                detailHeader.onInviteClicked();
                break;
            case R.id.circle_publish:
                if (LoginHelper.getInstance()
                        .requireLoginFrom(this, new LoginFrom("topic_publish"))) {

                    // A title such as "#music" is tagged "hashtag"; any other title is tagged
                    // "topic".
                    String tag = pageTitle.getText().toString().startsWith("#")
                            ? "hashtag" : "topic";
                    // Publishing starts only from the "hot" or "new" page. Request code 100
                    // returns through onActivityResult to PublishResultDialogs.
                    if (newsFragment != null && newsFragment == currentFragment) {
                        Navigator.openPublish(this,
                                topicId, pageTitle.getText().toString(), 100,
                                newsFragment.getFeedType(), tag);
                    } else if (dynamicFragment != null && dynamicFragment == currentFragment) {
                        Navigator.openPublish(this, topicId, pageTitle.getText().toString(), 100,
                                dynamicFragment.getFeedType(), tag);
                    }
                }
                break;
            case R.id.more:
                detailHeader.showShareMenu(true);
                break;

            case R.id.join:
                detailHeader.triggerJoin();
                break;
        }
    }

    @Override
    public void onTabClick(int position) {
        // Tab taps that arrive before the pages are built, or with an out-of-range index, are
        // ignored.
        if (contentPager == null || fragments == null) {
            return;
        }
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        int selectedPosition = contentPager.getCurrentItem();
        // Tapping the tab that is already shown scrolls it back instead of switching
        if (currentFragment != null && selectedPosition == position) {
            // A feed page flags refreshPending and expands the header; onScroll then scrolls the
            // feed list itself once scrollY reaches 0.
            if (currentFragment == dynamicFragment || currentFragment == newsFragment) {
                refreshPending = true;
                scrollLayout.scrollTo(0, 0);
            } else if (currentFragment == chatFragment) {
                chatFragment.scrollToNewest();
            }
            return;
        }

        // Switching to a feed page clears any pending refresh and expands the header; switching to
        // chat must pass the checks below.
        Fragment targetFragment = fragments.get(position);
        if (targetFragment == dynamicFragment) {
            StatDispatcher.dispatch("chat_click_dynamic",
                    new StatEntity(topicId));
            refreshPending = false;
            scrollLayout.scrollTo(0, 0);
        } else if (targetFragment == newsFragment) {
            StatDispatcher.dispatch("chat_click_new",
                    new StatEntity(topicId));
            refreshPending = false;
            scrollLayout.scrollTo(0, 0);
        } else if (targetFragment == chatFragment) {
            // A guest without YunXin access is asked to log in and stays on the current tab.
            if (User.getInstance().isGuestLogin() && !User.getInstance().isYunXinAvailable()) {
                LoginHelper.getInstance().checkLogin(this, new LoginFrom("groupchat"),
                        AppContext.getContext().getString(R.string.login_title_circle_chat));
                return;
            }
            // A tab reached by a direct tap, rather than through selectTab, is still recorded with
            // the "fromfind" source.
            if (TextUtils.isEmpty(fromSource)) {
                fromSource = "fromfind";
            }
            // The tab change is abandoned when the header's join check or the presenter's chat
            // readiness returns false.
            if (!detailHeader.checkJoinAllowed(true)) {
                return;
            }
            if (!presenter.ensureChatReady()) {
                return;
            }
            StatDispatcher.dispatch("topic_click_chat",
                    new StatEntity(topicId));
            fromSource = "";
        }

        // ViewPager does not report a selection of the item it already shows, so while
        // currentFragment is null the first selection is forwarded by hand.
        contentPager.setCurrentItem(position);
        if (currentFragment == null) {
            onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Feed videos play only while the first page is shown.
    private void setFirstPageSelected(boolean selected) {
        if (selected) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    @Override
    public void onPageSelected(int position) {
        setFirstPageSelected(position == 0);
        tabIndicator.setCurrentItem(position);

        // The collapsing layout now checks the newly selected page's scrollable view.
        scrollLayout.getHelper().setScrollableViewProvider((ScrollChecker.ScrollableViewProvider)
                pagerAdapter.getItem(position));
        if (fragments != null && fragments.get(position) == chatFragment) {
            // Chat collapses the header by 182dp and shows the title, the invite button and, if
            // not joined, the join button; publishing is hidden there.
            scrollLayout.scrollTo(0, DensityUtils.dp2px(182.0F));
            pageTitle.setVisibility(View.VISIBLE);
            joinButton.setVisibility(detailHeader.isJoined() ? View.GONE : View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.GONE);
            publishTip.setVisible(false);
        } else {
            // On a feed page, the publish button and its tip are shown only when
            // checkJoinAllowed(false) returns true.
            publishButton.setVisibility(detailHeader.checkJoinAllowed(false)
                    ? View.VISIBLE : View.GONE);
            publishTip.setVisible(detailHeader.checkJoinAllowed(false));
        }
        if (fragments != null && !fragments.isEmpty()) {
            currentFragment = fragments.get(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Swiping is enabled while progress is visible and disabled when it is hidden.
        contentPager.setNoScroll(!visible);
    }

    @Override
    public void setMemberCount(int count) {
        // The member count appears as a suffix on the chat tab; 12 shows as "(12)".
        tabIndicator.updateSubName("chat", "(" + count + ")");
    }

    @Override
    public void selectTab(String tab) {
        // Routed through onTabClick, so the same login and join checks apply; an index of -1 from
        // an unknown tab is ignored.
        fromSource = "fromfind";
        int index = tabIndicator.findTabIndex(tab);
        if (fragments != null && !fragments.isEmpty()
                && index >= 0 && index < fragments.size()) {
            onTabClick(index);
        }
    }

    @Override
    public Fragment currentFragment() {
        return currentFragment;
    }

    @Override
    public void showDetail(CircleDetailBean bean, boolean gotoChat) {
        if (isFinishing()) {
            return;
        }
        // These extras are written before setupFragments so that each page's copy of the arguments
        // includes them.
        getIntent().putExtra("session_id", bean.group_id);
        getIntent().putExtra("detail_type", bean.topic_type);
        getIntent().putExtra("join_cost", bean.gold_coin);
        detailHeader.bindDetail(bean);
        pageTitle.setText(bean.th_name);
        setupFragments(bean.tabs);
        tabIndicator.setTabs(bean.tabs);
        int chatIndex = tabIndicator.findTabIndex("chat");
        // && binds tighter than ||, so chat opens when the chat tab exists and either gotoChat is
        // true or a joinTeam link arrives while the user is logged out; otherwise the first tab
        // opens.
        if (chatIndex >= 0 && (gotoChat || joinTeam && !User.getInstance().isLogin())) {
            onTabClick(chatIndex);
        } else {
            onTabClick(0);
        }
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        if (enabled) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    @Override
    public void showLoading() {
        if (!isFinishing()) {
            // If chat is showing, the screen returns to the first tab before the group-removal
            // alert appears.
            if (currentFragment != null && currentFragment == chatFragment) {
                onTabClick(0);
            }
            new DraleRelDialog.Builder()
                    .setStyle(DraleRelDialog.DialogStyle.ALERT)
                    .setTitle(AppContext.getApplication().getString(R.string.group_remove_alert_title))
                    .setMessage(AppContext.getApplication().getString(R.string.group_remove_alert_content))
                    .setPositiveButton(AppContext.getApplication().getString(R.string.Confirm), null)
                    .build(this)
                    .show();
        }
    }

    @Override
    public void showErrorCode(int code) {
        // Each known code shows a dialog or toast and logs chat_join_fail with topicId, fromSource
        // and a reason; codes 800 and 803 attach NimInitializer values, and other codes do
        // nothing.
        switch (code) {
            case 801:
                new DraleRelDialog.Builder()
                        .setStyle(DraleRelDialog.DialogStyle.ALERT)
                        .setTitle(getString(R.string.team_full_title))
                        .setMessage(getString(R.string.team_full_content))
                        .setPositiveButton(getString(R.string.ok), null)
                        .build(this)
                        .show();
                StatDispatcher.dispatch("chat_join_fail",
                        new StatEntity(topicId, fromSource, "full"));
                break;
            case 804:
                ToastUtils.show(this, getString(R.string.team_id_error));
                StatDispatcher.dispatch("chat_join_fail",
                        new StatEntity(topicId, fromSource, "error", "im_id_invalid"));
                break;
            case 800:
                ToastUtils.show(this, getString(R.string.im_login_failed));
                StatDispatcher.dispatch("chat_join_fail",
                        new StatEntity(topicId, fromSource, "error",
                                String.valueOf(NimInitializer.notifyStatus)));
                break;
            case 803:
                ToastUtils.show(this, getString(R.string.join_team_failed));
                StatDispatcher.dispatch("chat_join_fail",
                        new StatEntity(topicId, fromSource, "error",
                                String.valueOf(NimInitializer.notifyMode)));
                break;
            case 802:
                ToastUtils.show(this, getString(R.string.group_not_exist_tip));
                StatDispatcher.dispatch("chat_join_fail",
                        new StatEntity(topicId, fromSource, "error", "group_not_exist"));
                break;
            default:
                break;
        }
    }

    @Override
    public void hideLoading() {
        if (chatFragment != null) {
            chatFragment.resetRecordingViews();
        }
    }

    @Override
    public void onBackPressed() {
        // While the chat input has focus, back does nothing.
        if (currentFragment != null && currentFragment == chatFragment
                && chatFragment.isInputFocused()) {
            return;
        }
        // On page 1, back animates to page 0; on any other page the activity handles back
        // normally.
        if (contentPager.getCurrentItem() == 1) {
            contentPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onScroll(int scrollY, int topOffset) {
        // A pending refresh scrolls the feed list to the top only when the header reaches scrollY
        // 0; the clear that follows means only the first scroll event after the tap counts.
        if (currentFragment != null && scrollY == 0 && fragments != null && fragments.size() > 0) {
            if (currentFragment == newsFragment && refreshPending) {
                newsFragment.scrollToTop();
            } else if (currentFragment == dynamicFragment && refreshPending) {
                dynamicFragment.scrollToTop();
            }
        }
        refreshPending = false;

        // The title stays hidden for the first quarter of the header's height; with an 800px
        // header it appears after scrollY 200.
        if (scrollY <= detailHeader.getHeight() / 4) {
            pageTitle.setVisibility(View.INVISIBLE);
        } else {
            pageTitle.setVisibility(View.VISIBLE);
        }
        // While the header is still partly visible, the blurred cover moves up with it and the
        // join and invite buttons stay hidden.
        if (scrollY <= detailHeader.getHeight()) {
            blurLayout.setTranslationY(-scrollY);
            joinButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
        } else {
            joinButton.setVisibility(detailHeader.isJoined() ? View.GONE : View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
        }

        if (currentFragment == null) {
            return;
        } else if (currentFragment == newsFragment) {
            // Pull-to-refresh works only when the header is fully expanded.
            newsFragment.setRefreshEnabled(scrollY == 0);
        } else if (currentFragment == dynamicFragment) {
            dynamicFragment.setRefreshEnabled(scrollY == 0);
        }
    }

    @Override
    public void onBlurredCover(final Bitmap bitmap) {
        // The bitmap is applied on the UI thread, and the check in applyBlur skips it if the
        // screen is finishing.
        runOnUiThread(() -> applyBlur(bitmap));
    }

    private void applyBlur(final Bitmap bitmap) {
        if (isFinishing() || detailHeader == null) {
            return;
        }
        // The blur spans the immersive view, the title bar and the header, so it covers the whole
        // top area.
        int height = findViewById(R.id.immersive_view).getHeight()
                + findViewById(R.id.title_layout).getHeight() + detailHeader.getHeight();
        blurLayout.getLayoutParams().height = height;
        blurLayout.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onJoinStateChanged(boolean joined) {
        if (joined) {
            joinButton.setVisibility(View.GONE);
        }
        // Refreshes the publish button from the header's join check when a feed page is current.
        if (currentFragment != null && currentFragment == newsFragment
                || currentFragment == dynamicFragment) {
            publishButton.setVisibility(detailHeader.checkJoinAllowed(false)
                    ? View.VISIBLE : View.GONE);
        }
        if (newsFragment != null) {
            // The empty views of both feed pages follow the joined state.
            newsFragment.setEmptyViewVisible(joined);
        }
        if (dynamicFragment != null) {
            dynamicFragment.setEmptyViewVisible(joined);
        }
    }

    @Override
    public void onJoinBlocked(String errorMsg) {
        // Opens the bonus page with request code 301; a RESULT_OK from it retries the join.
        Navigator.openBonusForResult(this, new BonusParam(
                "",
                "",
                errorMsg,
                true,
                AppContext.getContext().getString(R.string.purchase_title_circle)
        ), 301, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // After a successful purchase, the join is attempted again.
                    detailHeader.triggerJoin();
                }
                break;
            case 100:
                PublishResultDialogs.onPublishResult(this, requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (newsFragment != null) {
            // Reports playing when either feed page's user-visible hint is set; the news page is
            // checked first.
            isPlaying = newsFragment.getUserVisibleHint();
        }
        if (!isPlaying && dynamicFragment != null) {
            isPlaying = dynamicFragment.getUserVisibleHint();
        }
        return isPlaying;
    }
}
