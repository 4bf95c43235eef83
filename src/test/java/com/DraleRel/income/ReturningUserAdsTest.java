package com.DraleRel.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import backend.ChatSeed;
import backend.DetailSeed;
import backend.Seed;
import backend.VipSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.feed2.PopularFeedFragment;
import com.DraleRel.income.bean.LocalizedText;
import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.splash.SplashActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.peldavo.gids.baselibs.stat.DefaultStatHandler;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.SpUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/**
 * For a user who installed the app days ago (not a new user): the hot feed, the detail pager and the
 * splash ask the ad networks for their ads; the stand-ins report no fill and each screen goes on without one.
 * A request shows as the app's own "AdReportKey" stat (AdLoad, then AdError for no fill) with the unit id.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReturningUserAdsTest {
    private long installedAt;
    private long cardsSeen;
    private boolean capsSet;
    private int broadcastsBefore;

    /** Installed three days before (the install time the app keeps), and has seen 40 feed cards (as FeedItemView counts a card shown). */
    @Before
    public void returningUser() throws Exception {
        installedAt = AppPrefsCache.getInstallTimestamp();
        installAt(installedAt - 3 * DateUtils.DAY_IN_MILLIS);
        assertFalse(AdManager.isNewUser());
        broadcastsBefore = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        cardsSeen = sessionCount().get();
        while (ActionCounter.getCount(true) < 40) {
            ActionCounter.incrementAndGetCount();
        }
    }

    @After
    public void asBefore() throws Exception {
        installAt(installedAt);
        sessionCount().set(cardsSeen);
        if (capsSet) {
            serverAdCaps(0, 0);
        }
    }

    /** The hot feed keeps an ad slot and asks both feed units for an ad; none fills, the posts show. */
    @Test
    public void hotFeedAsksForAnAdAndShowsThePostsWithoutOne() {
        String ines = Seed.user(AppTestRunner.server(), "Ines Adfeed");
        List<String> posts = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            posts.add(Seed.textPost(AppTestRunner.server(), ines, "Ines baked rye bread " + i));
        }
        newestFirst(posts);
        MainActivity main = HomeScreen.open();
        List<String> texts = HomeScreen.waitFor(main, PopularFeedFragment.class, "Ines baked rye bread 1");
        assertTrue(texts.toString(), texts.contains("Ines baked rye bread 1"));

        for (LocalizedText unit : FeedAdUnits.getInstance().feedUnits) {
            assertTrue("feed unit " + unit.getText() + " asked",
                    Ui.waitUntil(() -> adEvents("AdLoad").contains(unit.getText()), 10000));
            assertTrue("feed unit " + unit.getText() + " reports no fill",
                    Ui.waitUntil(() -> adEvents("AdError").contains(unit.getText()), 10000));
        }
        List<String> after = HomeScreen.texts(main, PopularFeedFragment.class);
        assertTrue(after.toString(), after.stream().anyMatch(t -> t.startsWith("Ines baked rye bread ")));
    }

    /** The detail pager loads its interstitial; at the fourth page (where it would show) none came, the page shows. */
    @Test
    public void detailLoadsAnInterstitialAndTheFourthPageShowsWithoutOne() throws Exception {
        serverAdCaps(4, 1);
        String olga = Seed.user(AppTestRunner.server(), "Olga Adpager");
        String circle = ChatSeed.circle(AppTestRunner.server(), olga, "Kiters", "We kite");
        List<String> posts = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            String post = DetailSeed.mediaPost(AppTestRunner.server(), olga, "pics", "Olga kite day " + i, "",
                    "https://localhost:" + AppTestRunner.PORT + "/files/kite" + i + ".jpg");
            DetailSeed.inTopic(AppTestRunner.server(), post, circle);
            posts.add(post);
        }
        // day 1 is the newest: it heads the home feed, and the circle's pager lists day 1 to day 4
        newestFirst(posts);
        MainActivity main = HomeScreen.open();
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Olga kite day 1") != null, 15000));
        Ui.find(main.getWindow().getDecorView(), "Olga kite day 1").performClick();
        Ui.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        ActivityController<Activity> detail = Ui.follow(main);
        assertNotNull("a detail screen opens", detail);
        Activity d = detail.get();
        String unit = FeedAdUnits.getInstance().getFdInterstitialId();
        assertTrue("the interstitial is asked for", Ui.waitUntil(() -> adEvents("AdLoad").contains(unit), 10000));
        assertTrue("and reports no fill", Ui.waitUntil(() -> adEvents("AdError").contains(unit), 10000));

        BunPageRecycleView pager = Ui.find(d.getWindow().getDecorView(), BunPageRecycleView.class);
        RecyclerView list = pager.getRecyclerView();
        assertTrue("the circle's posts are loaded", Ui.waitUntil(() -> list.getAdapter().getItemCount() >= 4, 10000));
        list.smoothScrollToPosition(3);
        assertTrue("the fourth page is reached", Ui.waitUntil(() -> pager.getCurrentPage() == 3, 10000));
        View page = list.getLayoutManager().findViewByPosition(3 + pager.getHeaderCount());
        assertTrue(Ui.texts(page).toString(), Ui.texts(page).contains("Olga kite day 4"));
        assertEquals("no interstitial was shown", 0, AppPrefsCache.getFdInterstitialAdCount());
    }

    /**
     * The splash asks the in-house SDK's video card for a splash ad (the house ad presenter of the same group
     * reads its cache; it asks once per group, which other tests' splashes may have built); no ad comes, so the
     * splash leads on to the main screen.
     */
    @Test
    public void splashAsksForItsAdsAndLeadsOnWithoutOne() throws Exception {
        serverAdCaps(4, 1);
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", false);
        int shownBefore = AppPrefsCache.getSplashAdCount();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity s = splash.get();

        String unit = FeedAdUnits.getInstance().getAdxSplashVideoId();
        assertTrue("the splash video card is asked for", Ui.waitUntil(() -> adEvents("AdLoad").contains(unit), 10000));
        assertTrue("and has none", Ui.waitUntil(() -> adEvents("AdError").contains(unit), 10000));
        assertTrue("the splash leads on", Ui.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null, 10000));
        ViewGroup adRoot = s.findViewById(R.id.ad_root);
        assertTrue("no ad was put on the splash", adRoot == null || adRoot.getChildCount() == 0);
        assertEquals(shownBefore, AppPrefsCache.getSplashAdCount());
        ActivityController<Activity> next = Ui.follow(s);
        assertNotNull(next);
        assertTrue(next.get() instanceof MainActivity);
        splash.pause().stop().destroy();
    }

    /**
     * Offline, the splash's video card cannot ask for an ad: it tells the splash so (the app's AdError stat for
     * the unit, with the SDK's no-network code 115), and the splash leads on.
     */
    @Test
    public void offlineSplashVideoCardReportsItCannotLoad() throws Exception {
        serverAdCaps(4, 1);
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash;
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            String unit = FeedAdUnits.getInstance().getAdxSplashVideoId();
            assertTrue("the splash video card is asked for", Ui.waitUntil(() -> adEvents("AdLoad").contains(unit), 10000));
            assertTrue("and reports it has no network", Ui.waitUntil(() -> adEvents("AdError", "115").contains(unit), 10000));
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
        SplashActivity s = splash.get();
        assertTrue("the splash leads on", Ui.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null, 10000));
        ActivityController<Activity> next = Ui.follow(s);
        assertNotNull(next);
        assertTrue(next.get() instanceof MainActivity);
        assertTrue("the main screen takes the feed the splash preloaded",
                Ui.waitUntil(() -> com.DraleRel.preload.FeedPreloader.getInstance().feedQueue.isEmpty(), 10000));
        splash.pause().stop().destroy();
    }

    /** The server's daily ad caps, as the app reads them at its start (resource/setting). */
    private void serverAdCaps(int splash, int interstitial) throws Exception {
        capsSet = true;
        VipSeed.adCaps(AppTestRunner.server(), splash, interstitial);
        Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RemoteConfigManager.getInstance();
        assertTrue(Ui.waitUntil(() -> RemoteConfigManager.getInstance().remoteConfig != null
                && RemoteConfigManager.getShowSplashAdCount() == splash, 10000));
    }

    /** The posts get times one millisecond apart, the first the newest, so the server lists them in this order. */
    private static void newestFirst(List<String> posts) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < posts.size(); i++) {
            Seed.postedAt(AppTestRunner.server(), posts.get(i), now - i);
        }
    }

    private static AtomicLong sessionCount() throws Exception {
        Field count = ActionCounter.class.getDeclaredField("sessionCount");
        count.setAccessible(true);
        return (AtomicLong) count.get(ActionCounter.getInstance());
    }

    /** The install time the app keeps in its prefs (and caches once read). */
    private static void installAt(long time) throws Exception {
        SpUtils.put("feedcache.gld", "KEY_INSTALL_TIMESTAMP", time);
        Field cache = AppPrefsCache.class.getDeclaredField("installTimeCache");
        cache.setAccessible(true);
        cache.setLong(null, 0L);
    }

    /** Unit ids of the app's "AdReportKey" stats with the given action, as its stat handler broadcast them in this test. */
    private List<String> adEvents(String action) {
        return adEvents(action, null);
    }

    /** The same, of the stats whose reason (an error code) is the given one; null takes any. */
    private List<String> adEvents(String action, String reason) {
        List<String> units = new ArrayList<>();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent.subList(Math.min(broadcastsBefore, sent.size()), sent.size())) {
            if (!DefaultStatHandler.ACTION_STAT.equals(i.getAction())) {
                continue;
            }
            StatEntity e = i.getParcelableExtra("statEntity");
            if (e != null && "AdReportKey".equals(e.get("event")) && action.equals(e.get("action"))
                    && (reason == null || reason.equals(e.get("refer")))) {
                units.add(e.get("label"));
            }
        }
        return units;
    }

    /** The splash's cache service fetches the app's own promotion the server holds and keeps it for the next start. */
    @Test
    public void splashPromotionOfTheServerIsKeptForTheNextStart() throws Exception {
        backend.LiveSeed.splashPromotion(AppTestRunner.server(), "Live week: hosts on air all day", "wgris://com.dralerel.wegoo/live");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.DraleRel.utils.PermissionUtils.getReadWriteStoragePermissions());
        org.robolectric.android.controller.ServiceController<com.DraleRel.income.storge.SplashADCacheService> service =
                org.robolectric.Robolectric.buildService(com.DraleRel.income.storge.SplashADCacheService.class).create().startCommand(0, 1);
        assertTrue("the promotion is kept", Ui.waitUntil(() -> SpUtils.getString("dralerel_config", "KEY_SPLASH_AD_INFO", "")
                .contains("Live week: hosts on air all day"), 15000));
        service.destroy();
    }

    /** With no promotion on the server, the cache service keeps nothing and stops itself. */
    @Test
    public void splashCacheServiceStopsWhenTheServerHasNoPromotion() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.DraleRel.utils.PermissionUtils.getReadWriteStoragePermissions());
        org.robolectric.android.controller.ServiceController<com.DraleRel.income.storge.SplashADCacheService> service =
                org.robolectric.Robolectric.buildService(com.DraleRel.income.storge.SplashADCacheService.class).create().startCommand(0, 1);
        assertTrue("the service stops", Ui.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 15000));
        service.destroy();
    }
}
