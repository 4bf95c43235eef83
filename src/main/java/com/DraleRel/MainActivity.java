/*
 * Hosts the five-tab home screen and routes everything around it: tab fragments, deep links and
 * push intents, permission prompts, notification prompts, background listeners, the center publish
 * button and a full-screen feed preview overlay. onCreate builds the tab fragments, wires the
 * bottom navigation, handles the launch intent, and then defers listener registration and
 * permission work to DelayedExecutor. Tab switches hide and show fragments by title tag, record
 * which one is currentFragment, and hand that fragment's PageItem to setItem, which redraws the
 * center tab icon, guide bubble and status bar. onDestroy unregisters each listener that the
 * background setup added.
 */
package com.DraleRel;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.VideoActivity;
import com.DraleRel.Base.tabs.FragmentList;
import com.DraleRel.author.mine.MineFragment;
import com.DraleRel.bean.FragmentTab;
import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.capablity.CapablityConfig;
import com.DraleRel.config.lifecycle.LifecycleListener;
import com.DraleRel.database.DatabaseManager;
import com.DraleRel.dialog.PublishGuideDialog;
import com.DraleRel.detail.callback.FeedAttachListener;
import com.DraleRel.detail.callback.FeedPreviewView;
import com.DraleRel.fcm.PushMessageDispatcher;
import com.DraleRel.fcm.push.PushHelper;
import com.DraleRel.fcm.service.FcmService;
import com.DraleRel.gesture.FeedItemProvider;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.RefreshCallback;
import com.DraleRel.home.callback.TabIdProvider;
import com.DraleRel.home.callback.TabSelectCallback;
import com.DraleRel.home.callback.TabStateCallback;
import com.DraleRel.home.fragment.BaseTabFragment;
import com.DraleRel.home.fragment.LiveTabFragment;
import com.DraleRel.income.AdDisplayController;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.FeedAdUnits;
import com.DraleRel.income.provider.AdProvider;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.message.im.MessageCenterFragment;
import com.DraleRel.message.im.chat.ChatUnreadObserver;
import com.DraleRel.message.im.chat.reminder.ReminderItem;
import com.DraleRel.message.im.chat.reminder.ReminderManager;
import com.DraleRel.message.system.SystemMessageLoader;
import com.DraleRel.message.system.bean.AssistantNewData;
import com.DraleRel.message.system.bean.NoticeRemoteData;
import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.openlive.LivesRemoteData;
import com.DraleRel.photoeditor.request.PhotoEditorRequest;
import com.DraleRel.publish.PublishLocalReceiver;
import com.DraleRel.publish.PublishProgressLayout;
import com.DraleRel.publish.PublishResultDialogs;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.DraleRel.reciver.SettingChangeReceier;
import com.DraleRel.task.AlertDialog;
import com.DraleRel.task.AlertToastManager;
import com.DraleRel.task.MedalDialog;
import com.DraleRel.task.data.AlertDialogData;
import com.DraleRel.utils.AppActivityTracker;
import com.DraleRel.utils.CommentGuideHelper;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.utils.LemonUserEnvironment;
import com.DraleRel.utils.MemoryMonitorManager;
import com.DraleRel.utils.TimerManager;
import com.DraleRel.vip.VipManager;
import com.peldavo.gids.baselibs.keyboard.KeyboardListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionNeverAskAgain;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemListener;
import com.peldavo.dralerel.callback.page.PageItemProvider;
import com.peldavo.dralerel.callback.page.ThemeConsumer;
import com.peldavo.dralerel.callback.page.UriIntentHandler;
import com.peldavo.dralerel.callback.theme.AppTheme;
import com.peldavo.dralerel.network.NetworkClient;
import com.peldavo.dralerel.reciver.BottomNaviReceiver;
import com.dralerel.live.navigation.ActivityLauncher;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Several callbacks take effect only when currentFragment implements the matching interface, such
 * as LifecycleListener, PageItemProvider, UriIntentHandler, TabIdProvider or ThemeConsumer; other
 * fragments are skipped without error.
 */
public class MainActivity extends VideoActivity
        implements View.OnClickListener, FeedAttachListener, FeedItemProvider, TabStateCallback, RefreshCallback, TabSelectCallback,
        AdDisplayController.AdCallback, LoginListener,
        ReminderManager.ReminderListener,
        SystemMessageLoader.SystemMessageListener,
        SettingChangeReceier.GreenModeListener, PageItem, PageItemListener, ThemeConsumer {
    private final String TAG = "MainActivity";
    /**
     * Holds the PageItem that controls the center tab, guide bubble and status bar theme; setItem
     * never leaves it null and falls back to this activity.
     */
    private PageItem centerTabSource;

    private final String TAB_HOME = "home";
    private final String TAB_FIND = "find";
    private final String TAB_PUBLISH = "publish";
    private final String TAB_MSG = "msg";
    private final String TAB_ME = "me";
    /**
     * The array order sets the tab positions, 0 home, 1 find, 2 publish, 3 msg, 4 me; onTabClick,
     * fetchLiveCount and onReminderChanged refer to tabs by these indexes (1 and 3).
     */
    private final String[] TAB_KEYS = new String[]{TAB_HOME, TAB_FIND, TAB_PUBLISH, TAB_MSG, TAB_ME};

    private TimerManager lemonHelper;
    private FragmentList fragmentTabs;
    public Fragment currentFragment;
    private List<String> tabTitles;
    private SettingChangeReceier settingChangeReceiver;
    private BottomNavigation bottomNavigation;
    private ImageView centerTabView;
    private AppTheme systemThemeSource;
    private View guideView;
    /**
     * Epoch milliseconds of the last back press that showed the exit tip; consumeBackPress uses it
     * for the five-second exit window.
     */
    private long lastBackPressTime;
    /**
     * A feed item loaded from the push database by a deep link; it is held here until
     * consumeFeedItem deletes it and clears the field.
     */
    private NewsFeedItem pendingFeedItem;
    private BottomNavigation.OnTabSelectListener navigationListener;
    private FeedPreviewView feedDetailView;

    private AdDisplayController incomeTipHelper;
    /**
     * Lazily loaded from AppPrefsCache by shouldShowVipDialog and counts find-tab clicks toward
     * the VIP guide dialog.
     */
    private AtomicInteger vipClickCount;
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lemonHelper = new TimerManager();
        // Tabs are built before the bottom navigation so that any tab switch the navigation
        // triggers finds its fragments, and the launch intent is handled last because a deep link
        // may select a tab.
        initTabs();
        initBottomNavigation();
        // true marks a cold start, so a push feed is only stored for the home tab to pick up and
        // is not pushed into the feed right away.
        dispatchIntent(getIntent(), true);
        // A start value of 1 ms makes the first back press always fall outside the five-second
        // window and show the exit tip.
        lastBackPressTime = 1;
        CapablityConfig capablity = AppHelper.getInstance().getCapablity();
        setLightStatusBar(capablity != null ? capablity.isLightTheme() : false);
        startStateHelper();
        // Listener registration, permission prompts and monitors run later through
        // DelayedExecutor, so anything created there, such as incomeTipHelper or
        // settingChangeReceiver, can still be null.
        initInBackground();
    }

    @Override
    public AdProvider getAdProvider() {
        return AdManager.getDownloadInterstitial();
    }

    @Override
    public void onAdShown() {
        AppPrefsCache.recordDlInterstitialAd();
    }

    /**
     * Shows the download interstitial either on every threshold-th download of the day or, on
     * installs older than a week, while the day's count is at most 2. Example with threshold 3:
     * downloads 6 gives remainder 0 and shows; downloads 4 gives remainder 1 and shows only if
     * installed over a week ago, which here fails because 4 > 2.
     */
    @Override
    public void onRefresh() {
        int downloads = AppPrefsCache.getTodayDownloadTimes();
        int threshold = RemoteConfigManager.getShowDlAdThreshold();
        int rem = downloads % threshold;
        long ts = AppPrefsCache.getInstallTimestamp();
        boolean installedMoreThanAWeek = System.currentTimeMillis() - ts > DateUtils.WEEK_IN_MILLIS;
        if ((downloads > 0 && rem == 0) || (installedMoreThanAWeek && downloads <= 2)) {
            // Null until initBackgroundTasks has run, so an early refresh shows nothing.
            if (incomeTipHelper != null) {
                incomeTipHelper.show();
            }
        }
    }

    private void initInBackground() {
        DelayedExecutor.getInstance().post(this::initBackgroundTasks);
    }

    /**
     * Runs the deferred setup; each registration here has a matching removal in onDestroy.
     */
    private boolean initBackgroundTasks() {
        initStorageEnvironment();
        requestPermissions();
        ChatLoginHelper.getInstance().registerLoginListener();
        FcmService.confirmToken(this);
        PushMessageDispatcher.getInstance().addListener("task", fcmListener);
        // Ties analytics events to the network layer's current user id.
        FirebaseAnalytics.getInstance(this).setUserId(NetworkManager.getInstance().getUserId());
        LoginManager.getInstance().addListener(this);
        ChatUnreadObserver.getInstance().observe(true, this);
        settingChangeReceiver = new SettingChangeReceier();
        settingChangeReceiver.register(this).setListener(this);
        SystemMessageLoader.getInstance().registerListener(this, true);
        SystemMessageLoader.getInstance().schedulePoll();
        MemoryMonitorManager.getInstance().startMonitor();
        reportPermissionStatus();
        // Created last, after the listeners, so onRefresh cannot show an ad until the whole
        // deferred setup has finished.
        incomeTipHelper = new AdDisplayController(this, FeedAdUnits.getInstance().getDownloadInterstitialId(), this);
        return false;
    }

    @Override
    protected void onDestroy() {
        // Timers and the ad controller are released before super.onDestroy; the listener and
        // receiver removals follow it.
        lemonHelper.cancelAll();
        if (incomeTipHelper != null) {
            incomeTipHelper.release(true);
        }
        super.onDestroy();
        ChatLoginHelper.getInstance().unRegisterLoginListener();
        NetworkMonitor.getInstance().clearListeners();
        PushMessageDispatcher.getInstance().removeListener("task", fcmListener);
        LoginManager.getInstance().removeListener(this);
        ChatUnreadObserver.getInstance().observe(false, this);
        SystemMessageLoader.getInstance().registerListener(this, false);
        SystemMessageLoader.getInstance().destroy();
        // Null when the activity is destroyed before the deferred setup ran.
        if (settingChangeReceiver != null) {
            settingChangeReceiver.unregister(this);
        }
        MemoryMonitorManager.getInstance().stopMonitor();
        AlertToastManager.getInstance().release();
        // Flushes the counted user actions as the final step of teardown.
        ActionCounter.reportAndSave();
    }

    private void initTabs() {
        fragmentTabs = new FragmentList();
        tabTitles = Arrays.asList(TAB_KEYS);
        // Each key becomes a tab title; createTabFragment turns it into its fragment.
        fragmentTabs.setItems(tabTitles.iterator(), this::createTabFragment);
    }

    /**
     * Matches titles case-insensitively; publish and empty titles get a plain Fragment, because
     * the publish slot is a button and not a page. An unknown title returns null.
     */
    private Fragment createTabFragment(String title) {
        Fragment fragment = null;
        if (TextUtils.isEmpty(title)) {
            fragment = new Fragment();
        } else if (title.equalsIgnoreCase(TAB_HOME)) {
            fragment = new BaseTabFragment();
        } else if (title.equalsIgnoreCase(TAB_FIND)) {
            fragment = new LiveTabFragment();
        } else if (title.equalsIgnoreCase(TAB_PUBLISH)) {
            fragment = new Fragment();
        } else if (title.equalsIgnoreCase(TAB_MSG)) {
            fragment = MessageCenterFragment.newInstance(null);
        } else if (title.equalsIgnoreCase(TAB_ME)) {
            fragment = MineFragment.newInstance(null);
        }
        return fragment;
    }

    private void initBottomNavigation() {
        bottomNavigation = findViewById(R.id.navigation);
        navigationListener = new BottomNavigation.OnTabSelectListener() {
            @Override
            public boolean onTabSelected(int position) {
                if (position < 0) {
                    return false;
                }
                switchToTab(position, "click");
                return false;
            }

            @Override
            public boolean onTabReselected(int position) {
                // A second tap on the selected tab restarts its content through onStart2 and logs
                // a "refresh" stat, but only for LifecycleListener fragments; the true result
                // reports the reselect as handled.
                if (currentFragment != null && currentFragment instanceof LifecycleListener) {
                    LifecycleListener listener = (LifecycleListener) currentFragment;
                    listener.onStart2();
                    selectTab("refresh");
                    return true;
                }
                return false;
            }
        };
        bottomNavigation.setListener(navigationListener);
        bottomNavigation.setCurrentItem(0);
        // Starts with this activity as the page item, so the center tab gets its default icon
        // before any fragment provides one.
        setItem(this);
    }

    private void initCenterTab() {
        centerTabView = findViewById(R.id.tab_center);
        if (centerTabView != null) {
            centerTabView.setOnClickListener(this);
        }
        // Publishing support decides if the center button is shown at all.
        centerTabView.setVisibility(AppHelper.isSupportPublish() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the tab's fragment and hides the previous one. The fragment manager is looked up by
     * title tag first, so a fragment it already holds, for example after the activity is
     * recreated, is reused and written back into fragmentTabs instead of adding a duplicate.
     * commitAllowingStateLoss lets switches happen after state has been saved without throwing.
     */
    private void switchToTab(int newPosition, String from) {
        Fragment f = fragmentTabs.getFragment(newPosition);
        Fragment currentFragment = this.currentFragment;
        if (currentFragment != null && currentFragment != f) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        String title = fragmentTabs.getTitle(newPosition);
        Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(title);
        if (tabFragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, f, title).commitAllowingStateLoss();
            tabFragment = f;
        } else {
            if (tabFragment != f) {
                fragmentTabs.setFragment(newPosition, tabFragment);
            }
            getSupportFragmentManager().beginTransaction().show(tabFragment).commitAllowingStateLoss();
        }
        this.currentFragment = tabFragment;
        // Fragments that provide a PageItem take over the center tab; otherwise the previous page
        // item stays.
        if (this.currentFragment instanceof PageItemProvider) {
            setItem(((PageItemProvider) this.currentFragment).getItem());
        }
        // Logs the switch under the fragment's tab id with from as the source, for example
        // "click".
        selectTab(from);
    }

    protected ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    /**
     * Directories are created only once write storage access is held; onRequestPermissionsResult
     * calls this again after a later grant.
     */
    private void initStorageEnvironment() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LemonUserEnvironment.initDirectories();
        }
    }

    private void requestPermissions() {
        List<String> permissions = BaseMPermission.getDeniedPermissions(this, REQUIRED_PERMISSIONS);
        if (permissions != null && permissions.size() > 0) {
            // The stored flag starts as true and is set to false by either outcome handler after
            // the first request has been answered.
            boolean hint = SpUtils.getBoolean("dralerel_config", "request_permission", true);
            if (!hint) {
                permissions.removeAll(BaseMPermission.getNeverAskAgainPermissions(this, REQUIRED_PERMISSIONS));
            }
            // Marks a request in progress before prompting; both outcome handlers clear it.
            PermissionRequest.setRequesting(true, this, REQUIRED_PERMISSIONS);
            PermissionRequest.with(this).requestCode(100).permissions(REQUIRED_PERMISSIONS).request();
        }
    }

    /**
     * Sends one "check" stat per permission in the list, with state 0 or -1.
     */
    private void reportPermissionStatus() {
        String[] rsb = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };
        List<BaseMPermission.MPermissionResultEnum> results = BaseMPermission.checkPermissions(this, rsb);
        for (String perim : rsb) {
            String state = String.valueOf(results.get(0) == BaseMPermission.MPermissionResultEnum.GRANTED ? 0 : -1);
            StatEntity entity = new StatEntity("check", perim, state);
            StatDispatcher.dispatch("Permission", entity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The helper is given the result first so that it can route it to the @OnPermission
        // handlers for request code 100.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        boolean isStorage = false;
        boolean isRead = false;
        // Each answered permission is logged with its raw grant code. Storage follow-up needs both
        // read and write granted within this same result.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!TextUtils.isEmpty(permission)) {
                String state = String.valueOf(grantResults[i]);
                StatEntity entity = new StatEntity("request", permission, state);
                StatDispatcher.dispatch("Permission", entity);
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        isStorage = true;
                    }
                    if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        isRead = true;
                    }
                }
            }
        }
        // With full storage access the current tab is told, PhotoEditorRequest runs and the app
        // directories are created.
        if (isRead && isStorage) {
            if (currentFragment instanceof LifecycleListener) {
                LifecycleListener listener = (LifecycleListener) currentFragment;
                listener.onStoragePermissionGranted();
            }
            new PhotoEditorRequest().execute();
            initStorageEnvironment();
        }
    }

    @OnPermissionGranted(requestCode = 100)
    public void onBasicPermissionSuccess() {
        try {
            ToastUtils.show(this, getString(R.string.permission_granted));
            // Clearing the flag makes later calls to requestPermissions drop permissions the
            // system marks as never-ask-again.
            SpUtils.put("dralerel_config", "request_permission", Boolean.valueOf(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PermissionRequest.setRequesting(false, this, REQUIRED_PERMISSIONS);
    }

    @OnPermissionDenied(requestCode = 100)
    @OnPermissionNeverAskAgain(requestCode = 100)
    public void onBasicPermissionFailed() {
        try {
            ToastUtils.show(this, getString(R.string.permission_denied));
            // Denial also clears the flag, so this user gets no more requests for never-ask-again
            // permissions.
            SpUtils.put("dralerel_config", "request_permission", Boolean.valueOf(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PermissionRequest.setRequesting(false, this, REQUIRED_PERMISSIONS);
    }

    /**
     * Grant handler for request code 150, which opens the live screen.
     */
    @OnPermissionGranted(requestCode = 150)
    public void onLivePermissionSuccess() {
        ActivityLauncher.startLive(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatDispatcher.dispatch("activation", new StatEntity("onResume", "main"));
        CommentGuideHelper.getInstance().showIfNeeded(this);
        PushHelper.scheduleStartPageTimeUpdate();
        // The activity itself is passed as the KeyboardListener.
        registerKeyboardListener((KeyboardListener) this);
        // fetchLiveCount limits itself to one network call every 15 minutes, so calling it on each
        // resume is cheap.
        fetchLiveCount();
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        // With the feed preview open, playback is only paused; otherwise onPlayerStop runs.
        if (feedDetailView != null && feedDetailView.getVisibility() == View.VISIBLE) {
            pausePlayback();
        } else {
            onPlayerStop();
        }
    }

    /**
     * A press first goes to the base class, then closes an open feed preview. If neither takes it,
     * a first press shows the exit tip and releases the current tab, and a second press within
     * five seconds returns false. Example: presses at t=0 and t=3 s give (3000-0)/1000 = 3, which
     * is not > 5, so the second one is not consumed.
     */
    @Override
    protected boolean consumeBackPress() {
        if (super.consumeBackPress()) {
            return true;
        }
        if (feedDetailView != null && feedDetailView.getVisibility() == View.VISIBLE) {
            feedDetailView.onRecycle();
            return true;
        }
        long now = System.currentTimeMillis();
        if ((now - lastBackPressTime) / 1000 > 5) {
            if (currentFragment != null && currentFragment instanceof LifecycleListener) {
                LifecycleListener listener = (LifecycleListener) currentFragment;
                listener.onRelease();
            }
            lastBackPressTime = now;
            ToastUtils.showLong(this, R.string.press_back_exit_tip);
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() current for later calls.
        setIntent(intent);
        dispatchIntent(intent, false);
    }

    private void dispatchIntent(Intent intent, boolean firstSpalsh) {
        // Deep links in the home-feed format are handled here; any other intent goes to
        // PushIntentHandler.
        if (handleDeepLink(intent, firstSpalsh)) {
            return;
        }
        PushIntentHandler.handleIntent(intent, this);
    }

    /**
     * Applies only to intents with data whose action equals the home-feed action string. Query
     * action=open_push opens a pushed feed; otherwise the tab and from parameters choose a tab,
     * and the current fragment may handle the URI too. The result reports if the intent was
     * consumed.
     */
    private boolean handleDeepLink(Intent intent, boolean firstSpalsh) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String action = intent.getAction();
        String homeAction = getString(R.string.action_mainactivity_homefeed);
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(homeAction)) {
            String feedAction = uri.getQueryParameter("action");
            if (!TextUtils.isEmpty(feedAction) && feedAction.equalsIgnoreCase("open_push")) {
                openFeedFromPush(uri, firstSpalsh);
                return true;
            }
            String tab = uri.getQueryParameter("tab");
            String from = uri.getQueryParameter("from");
            selectTabWithSource(tab, from);
            if (currentFragment != null && currentFragment instanceof UriIntentHandler) {
                UriIntentHandler handler = (UriIntentHandler) currentFragment;
                handler.handleIntent(intent, uri);
            }
            return true;
        }
        return false;
    }

    private void openFeedFromPush(Uri uri, boolean firstSplash) {
        String feedId = uri.getQueryParameter("feedid");
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        // The database read runs on BackgroundExecutor; a missing feedid parameter ends here.
        BackgroundExecutor.getInstance().execute(() -> loadFeedAndPlay(feedId, firstSplash));
    }

    /**
     * On a cold start the item is only stored, for the home tab to fetch through getFeedItem. On
     * later intents the activity selects home on the main thread and inserts the item into the
     * feed.
     */
    private void loadFeedAndPlay(String feedId, boolean isSplash) {
        pendingFeedItem = DatabaseManager.getInstance().getPushFeedItem(feedId);
        if (pendingFeedItem == null) {
            return;
        }
        // Marks the item to start playing as soon as the home feed shows it.
        pendingFeedItem.setAutoPlay(true);
        if (!isSplash) {
            ThreadUtils.postToMain(this::selectHomeAndOpenFeed);
        }
    }

    private void selectHomeAndOpenFeed() {
        bottomNavigation.setCurrentItem(0);
        // Broadcasts the stored item to the channel list for insertion, passing -1 and 0 as its
        // other two arguments.
        ChanelChangeReceiver.sendFeedInsert(this, -1, 0, pendingFeedItem);
    }

    /**
     * Unknown titles do nothing. The from value goes into the arguments of whichever fragment is
     * current after setCurrentItem, merged into any existing bundle.
     */
    private void selectTabWithSource(String tabTitle, String from) {
        if (bottomNavigation == null || tabTitles == null || tabTitles.isEmpty()) {
            return;
        }
        int i = tabTitles.indexOf(tabTitle);
        if (i < 0) {
            return;
        }
        bottomNavigation.setCurrentItem(i);
        if (!TextUtils.isEmpty(from) && currentFragment != null) {
            Bundle args = null;
            if (currentFragment.getArguments() == null) {
                args = new Bundle();
            } else {
                args = currentFragment.getArguments();
            }
            args.putString("from", from);
            currentFragment.setArguments(args);
        }
    }

    @Override
    public void onTabClick(int index) {
        // Clicks are ignored while the guide bubble is visible.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean showTravelGuide = true;
        // Only the find tab counts toward the VIP dialog; when that dialog is shown, the detail
        // guide is skipped.
        if (index == 1) {
            if (shouldShowVipDialog()) {
                showTravelGuide = false;
            }
        }
        if (showTravelGuide) {
            VipManager.getInstance().showDetailGuide(this);
        }
    }

    /**
     * Tabs cannot be selected while the feed preview covers the screen.
     */
    @Override
    public boolean isTabSelectable() {
        return feedDetailView == null || feedDetailView.getVisibility() != View.VISIBLE;
    }

    private static final String ACTION_NOTI_PERMISSION = "request_noti_permission";

    /**
     * Shows the "task" push messages as a custom toast. The payload's "title" field is the text;
     * payloads with no title or bad JSON are dropped without a message. The view is inflated once
     * and reused, and UI work is posted to the main thread.
     */
    private PushMessageDispatcher.MessageListener fcmListener = new PushMessageDispatcher.MessageListener() {
        View notifyView;
        TextView notifyText;

        @Override
        public void onMessageReceived(String string) {
            LogUtils.debug(TAG, "onMessageReceived() called with: string = [" + string + "]");
            if (TextUtils.isEmpty(string)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(string);
                String title = object.optString("title");
                if (!TextUtils.isEmpty(title) && !isFinishing()) {
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (notifyView == null) {
                                notifyView = LayoutInflater.from(MainActivity.this).inflate(R.layout.lemon_noti_view, null);
                                notifyText = notifyView.findViewById(R.id.content);
                            }
                            notifyText.setText(title);
                            com.DraleRel.utils.ToastUtils.showView(MainActivity.this, notifyView);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Returns true when the notification prompt has already been answered or notifications are on,
     * so release only needs to prompt in the other cases.
     */
    @Override
    public boolean isActive() {
        boolean requested = SpUtils.getBoolean("dralerel_config", ACTION_NOTI_PERMISSION, false);
        if (requested) {
            return true;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isNotificationEnabled(this);
    }

    /**
     * Asks the user to enable notifications; both buttons store the answered flag, so isActive
     * returns true from then on.
     */
    @Override
    public void release() {
        if (isFinishing()) {
            return;
        }
        new DraleRelDialog.Builder().setTitle(getString(R.string.push_dialog_title)).setMessage(getString(R.string.push_dialog_content)).setPositiveButton(getString(R.string.Confirm), this::openNotificationSettings).setNegativeButton(getString(R.string.Cancel), MainActivity::rememberNotificationDenied).setStyle(DraleRelDialog.DialogStyle.CONFIRM).build(this).show();
    }

    /**
     * Builds the settings intent for the running API level: Oreo and newer use the standard
     * package extra, Lollipop to Nougat use the app_package and app_uid extras, and older versions
     * open the app details page. A failed launch is only logged, and the flag is stored either
     * way.
     */
    private void openNotificationSettings(View view) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtils.put("dralerel_config", ACTION_NOTI_PERMISSION, Boolean.valueOf(true));
    }

    private static void rememberNotificationDenied(View view) {
        SpUtils.put("dralerel_config", ACTION_NOTI_PERMISSION, Boolean.valueOf(true));
    }

    /**
     * Checks the notification importance on Oreo and newer, then asks AppOpsManager by reflection,
     * through checkOpNoThrow with OP_POST_NOTIFICATION, if posting is allowed for this uid and
     * package. Any reflection failure gives false.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends nothing when the source is null or the current fragment has no non-empty tab id.
     */
    private void selectTab(String from) {
        if (currentFragment == null || from == null) {
            return;
        }
        if (!(currentFragment instanceof TabIdProvider)) {
            return;
        }
        String statKey = ((TabIdProvider) currentFragment).getTabId();
        if (TextUtils.isEmpty(statKey)) {
            return;
        }
        StatEntity entity = new StatEntity(from, "");
        StatDispatcher.dispatch(statKey, entity);
    }

    /**
     * Notifies each created tab fragment that implements LifecycleListener; tabs whose fragment is
     * still null are skipped.
     */
    public void notifyTabsLoginState(boolean logined) {
        Iterator<FragmentTab> tabIterator = fragmentTabs.iterator();
        if (tabIterator == null) {
            return;
        }
        while (tabIterator.hasNext()) {
            FragmentTab tab = tabIterator.next();
            if (tab.fragment != null && tab.fragment instanceof LifecycleListener) {
                ((LifecycleListener) tab.fragment).onStateChanged(logined);
            }
        }
    }

    @Override
    public void loginSuccess() {
        notifyTabsLoginState(true);
    }

    @Override
    public void logOut() {
        notifyTabsLoginState(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Publish screens opened from the center tab return here and are passed to
        // PublishResultDialogs.
        PublishResultDialogs.onPublishResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // A center tab click also ends the VIP dialog count: an in-memory counter below 10 is
        // raised to 11, and 11 is stored unless the counter had already reached 10.
        if (v.getId() == R.id.tab_center) {
            onCenterTabClicked();
            if (vipClickCount != null) {
                if (vipClickCount.get() >= 10) {
                    return;
                }
                vipClickCount.set(11);
            }
            AppPrefsCache.setFeedRefreshTimes(11);
        }
    }

    /**
     * Skips the request when live content is hidden or the last report was less than 15 minutes
     * (900000 ms) ago. On success the find tab badge (index 1) shows the live count and the time
     * is stored. Example: last report 10 minutes ago gives 600000 < 900000, so no request is made.
     */
    private void fetchLiveCount() {
        if (RemoteConfigManager.isLiveHidden()) {
            return;
        }
        long lastTime = AppPrefsCache.getLastReportLiveReddot();
        long now = System.currentTimeMillis();
        long duration = now - lastTime;
        if (duration < 1000 * 60 * 15) {
            return;
        }
        LemonRemoteApi client = new LemonRemoteApi();
        client.loadLives(new NoOpResultListener<LivesRemoteData>() {
            @Override
            public void onSuccess(LivesRemoteData data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                // Remote config is checked again because it may have changed while the request was
                // running.
                if (RemoteConfigManager.isLiveHidden()) {
                    return;
                }
                int count = data.getLivesCount();
                BottomNaviReceiver.sendMsgNum(MainActivity.this, 1, count);
                AppPrefsCache.setLastReportLiveReddot(System.currentTimeMillis());
            }
        });
    }

    /**
     * Counts find-tab clicks and returns true only on the click that brings the count to exactly
     * 10, which shows the dialog. Each count up to 10 is saved; later clicks go past 10 and return
     * false without saving. Example: stored 8 gives 9, false; then 10, true with dialog; then 11,
     * false.
     */
    private boolean shouldShowVipDialog() {
        if (vipClickCount == null) {
            // Double-checked lazy creation, so the stored count is read only once.
            synchronized (MainActivity.class) {
                if (vipClickCount == null) {
                    vipClickCount = new AtomicInteger(AppPrefsCache.getFeedRefreshTimes());
                }
            }
        }
        if (vipClickCount != null && vipClickCount.incrementAndGet() <= 10) {
            AppPrefsCache.setFeedRefreshTimes(vipClickCount.get());
            if (vipClickCount.get() < 10) {
                return false;
            }
            runOnUiThread(this::showVipDialog);
            return true;
        }
        return false;
    }

    private void showVipDialog() {
        if (isFinishing()) {
            return;
        }
        PublishGuideDialog dialog = new PublishGuideDialog(this);
        // Anchors the guide dialog to the center publish button.
        dialog.setTargetView(centerTabView);
        dialog.show();
    }

    @Override
    public void onReminderChanged(ReminderItem item) {
        // Unread chats or unread notice messages turn on the red dot of the messages tab (index
        // 3).
        boolean hasUnread = item.unread() > 0 || item.hasUnreadNotiMsg();
        if (hasUnread) {
            BottomNaviReceiver.sendRedDot(this, 3, true);
        } else {
            BottomNaviReceiver.sendRedDot(this, 3, false);
        }
    }

    @Override
    public void onGreenModeChanged(boolean green) {
        // Passes the setting change to the shared network client.
        NetworkClient.getInstance().setGreenMode(green);
    }

    @Override
    public void onAssistantNew(AssistantNewData data) {
        if (isFinishing()) {
            return;
        }
        // Only the first alert in the list is shown, and only when the data asks for a dialog.
        if (!data.showDialog()) {
            return;
        }
        ArrayList<AlertDialogData> array = data.data.alert_list;
        AlertDialogData dialogData = array.get(0);
        String type = dialogData.type;
        int code = 0;
        // The type string is mapped to a code so that unknown types fall to -1 and are ignored by
        // the second switch.
        switch (type) {
            case "medal_alert":
                code = 0;
                break;
            case "common_alert":
                code = 1;
                break;
            case "common_toast":
                code = 2;
                break;
            default:
                code = -1;
        }
        switch (code) {
            case 0:
                runOnUiThread(() -> showTaskDialog(dialogData));
                break;
            case 1:
                runOnUiThread(() -> showAlertDialog(dialogData));
                break;
            case 2:
                runOnUiThread(() -> showToastAlert(dialogData));
                break;
        }
    }

    private void showTaskDialog(AlertDialogData dialogData) {
        MedalDialog.show(this, dialogData);
    }

    private void showAlertDialog(AlertDialogData dialogData) {
        AlertDialog.show(this, dialogData);
    }

    /**
     * Uses the top activity, which may be a screen other than this one.
     */
    private static void showToastAlert(AlertDialogData dialogData) {
        AlertToastManager.getInstance().show(AppActivityTracker.getInstance().getTopActivity(), dialogData);
    }

    // ======================feed preview===========

    @Override
    protected boolean isCommentTouchTarget(View view) {
        // Moves the comment view into the content container, pinned to the bottom at full width,
        // removing it from any other parent first. A view already in the container is left as it
        // is, and the method returns true.
        ViewGroup containter = getContentContainer();
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            if (parent != containter) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        if (parent == null || parent != containter) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            containter.addView(view, lp);
        }
        return true;
    }

    /**
     * The overlay fills the whole container and is added above its existing children.
     */
    protected boolean addFullScreenView(View view) {
        ViewGroup container = getContentContainer();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(view, lp);
        return true;
    }

    /**
     * Undoes tryAttach: hides the overlay, leaves fullscreen and brings the comments back.
     */
    private void hideFeedDetail() {
        if (feedDetailView != null) {
            View view = feedDetailView.getView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        exitFullscreen();
        restoreComments();
    }

    @Override
    public boolean tryAttach(Size size, ViewGroup previewContainer, View targetView, NewsFeedItem feedItem) {
        if (!canChangeParent()) {
            return false;
        }
        if (feedDetailView == null) {
            feedDetailView = (FeedPreviewView) LayoutInflater.from(this).inflate(R.layout.layout_view_sliderright_feeddetail, null);
            feedDetailView.setClosedListener(this::onFeedDetailClosed);
            feedDetailView.setChangeParentListener(this::reparentFeedView);
            if (!addFullScreenView(feedDetailView.getView())) {
                feedDetailView = null;
                return false;
            }
        }
        if (feedDetailView != null) {
            feedDetailView.setVisibility(View.VISIBLE);
            if (targetView == null) {
                ViewGroup containter = feedDetailView.getContentView();
                feedDetailView.layoutPreview(size, previewContainer);
                DisplayMetrics screenMetric = ScreenUtils.getDisplayMetrics(this);
                canPlayInto(containter, size, feedItem, screenMetric.widthPixels);
                feedDetailView.attachPreview(previewContainer, player, feedItem);
            } else {
                resumePlayback();
                feedDetailView.bindPreview(size, previewContainer, targetView, feedItem);
            }
        }
        enterFullscreen();
        dismissComments();
        return true;
    }

    private void onFeedDetailClosed() {
        hideFeedDetail();
    }

    /**
     * Video items move by switching the player container. For other items the target view is moved
     * into the new container, the old parent is hidden and the new container is shown.
     */
    private void reparentFeedView(NewsFeedItem item, View targetView, ViewGroup newContainter) {
        if (item.getItemType() == HomeItemType.TYPE_VIDEO) {
            switchContainer(newContainter);
        } else {
            ViewGroup oldParent = (ViewGroup) targetView.getParent();
            oldParent.removeView(targetView);
            oldParent.setVisibility(View.GONE);
            newContainter.addView(targetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            newContainter.setVisibility(View.VISIBLE);
        }
    }

    // =========center tab=======
    private void updateCenterTabIcon(PageItem item) {
        // Builds the center tab on first use, so the button exists before any page item changes
        // its icon.
        if (centerTabView == null) {
            initCenterTab();
        }
        // The order value is used as a drawable resource id; 0 falls back to this activity's icon,
        // R.drawable.tab_center.
        int order = item.getOrder();
        if (order == 0) {
            order = getOrder();
        }
        centerTabView.setImageResource(order);
    }

    /**
     * A page item without a view removes the current bubble. A view whose id is already in the
     * layout is not added again, and guideView keeps the earlier bubble.
     */
    private void updateGuideView(PageItem item) {
        View view = item.createView(this);
        if (view == null) {
            if (guideView != null) {
                removeGuideView(guideView);
                guideView = null;
            }
            return;
        }
        View dr = findViewById(view.getId());
        if (dr != null) {
            return;
        }
        AddGuideDialog(view);
        guideView = view;
    }

    private void updateStatusBarTheme(PageItem item) {
        setLightStatusBar(item.isVisibleOnHome());
    }

    // The current page item may handle the center tab click itself; otherwise this activity does.
    private void onCenterTabClicked() {
        // A null source counts as this activity, whose isFixed handles the click.
        PageItem source = centerTabSource;
        if (!(source == null ? this : source).isFixed()) {
            isFixed();
        }
    }

    /**
     * Acts on the shared publish state: 1 opens the publish screen with request code 100, 2 shows
     * an uploading toast, and 3 offers to drop the failed upload and start again. Other states do
     * nothing, and the method returns true in each case.
     */
    @Override
    public boolean isFixed() {
        switch (PublishProgressLayout.state) {
            case 1:
                Navigator.openPublish(this, 100, "bottombar", "topic");
                StatDispatcher.dispatch("publish_tab3_click", new StatEntity());
                break;
            case 2:
                ToastUtils.show(this, R.string.publish_uploading_tip);
                break;
            case 3:
                new DraleRelDialog.Builder().setStyle(DraleRelDialog.DialogStyle.CONFIRM).setTitle(getString(R.string.publish_fail_alert)).setPositiveButton(getString(R.string.Confirm), this::onPublishDialogConfirm).setNegativeButton(getString(R.string.Cancel), null).build(this).show();
                break;
        }
        return true;
    }

    private void onPublishDialogConfirm(View view) {
        // The failed upload is removed before a new publish screen opens.
        PublishLocalReceiver.sendRemove(this);
        Navigator.openPublish(this, 100, "bottombar", "topic");
        StatDispatcher.dispatch("publish_tab3_click", new StatEntity());
    }

    @Override
    public void setItem(PageItem item) {
        if (item != centerTabSource) {
            centerTabSource = item;
            if (centerTabSource == null) {
                centerTabSource = this;
            }
            updateCenterTabIcon(centerTabSource);
            updateGuideView(centerTabSource);
            updateStatusBarTheme(centerTabSource);
        }
    }

    /**
     * Places the bubble centered above the center tab button, 7dp higher, so centerTabView must
     * exist before this is called.
     */
    public void AddGuideDialog(View item) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, centerTabView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        ViewGroup container = getContentContainer();
        container.addView(item, layoutParams);
    }

    private void removeGuideView(View oldView) {
        ViewGroup container = getContentContainer();
        if (container == null || oldView == null) {
            return;
        }
        container.removeView(oldView);
    }

    @Override
    public void applyTheme(AppTheme source) {
        // The same theme object is ignored; a new one is forwarded to the current fragment and
        // sets the status bar style.
        if (systemThemeSource == source) {
            return;
        }
        systemThemeSource = source;
        if (currentFragment != null && currentFragment instanceof ThemeConsumer) {
            ((ThemeConsumer) currentFragment).applyTheme(systemThemeSource);
        }
        setLightStatusBar(systemThemeSource.systemLightTheme());
    }

    @Override
    public NewsFeedItem getFeedItem() {
        return pendingFeedItem;
    }

    @Override
    public void consumeFeedItem() {
        if (pendingFeedItem != null && !TextUtils.isEmpty(pendingFeedItem.feed_id)) {
            try {
                DatabaseManager.getInstance().deletePushFeedItem(pendingFeedItem.feed_id);
            } catch (Exception e) {
            }
            pendingFeedItem = null;
        }
    }

    @Override
    public boolean shouldLoad() {
        return true;
    }

    @Override
    public boolean canChangeParent() {
        return true;
    }

    /**
     * As a page item this activity gives the default center tab icon, used when another item
     * returns 0.
     */
    @Override
    public int getOrder() {
        return R.drawable.tab_center;
    }

    @Override
    public boolean isVisibleOnHome() {
        return true;
    }

    /**
     * This activity as a page item has no guide bubble, so selecting it removes any bubble shown.
     */
    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    /**
     * Login button clicks pass through with no effect here.
     */
    @Override
    public void onClickLogin(int requestCode) {

    }

    /**
     * New system notices have no handling in this activity.
     */
    @Override
    public void onNoticeNew(NoticeRemoteData data) {

    }

    /**
     * Guest logins do not notify the tabs, unlike loginSuccess and logOut.
     */
    @Override
    public void guestLoginSuccess() {

    }
}
