/*
 * Tests the hot feed of the Popular page against the test server. Each test seeds users, posts or
 * banners, opens the home screen through HomeScreen and waits for the feed's texts. One test taps
 * the banner and checks the action of the intent it starts. One scrolls until all twelve seeded
 * notes have been seen. One makes the recommend-feed request fail and checks that the earlier load
 * still shows. bannerPage is polled because it stays null until the banner header has loaded and
 * bound its first page.
 */
package com.DraleRel.home.feed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.banner.view.LemonBannerView;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** The hot feed (Popular's first tab) with its banner header; its paging and error path. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PopularFeedFragmentTest {

    @Test
    public void bannerOverHotFeedOpensItsLink() {
        String pia = Seed.user(AppTestRunner.server(), "Pia");
        Seed.textPost(AppTestRunner.server(), pia, "Pia planted tulips");
        // The test expects this link to start an intent whose action is the link's host and path
        // joined by a dot, as the assertion below checks.
        HomeSeed.banner(AppTestRunner.server(), "-1", "wgris://com.dralerel.wegoo/settingdetail");
        MainActivity main = HomeScreen.open();
        HomeScreen.waitFor(main, PopularFeedFragment.class, "Pia planted tulips");

        // The result is ignored here because the assertion follows; waiting up to 10 s covers the
        // time before the fragment, the visible banner and a clickable first page all exist.
        Ui.waitUntil(() -> bannerPage(main) != null, 10000);
        View page = bannerPage(main);
        assertNotNull("a banner is shown over the feed", page);
        page.performClick();
        Intent next = HomeScreen.started(main);
        assertNotNull(next);
        assertEquals("com.dralerel.wegoo.settingdetail", next.getAction());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        String quim = Seed.user(AppTestRunner.server(), "Quim");
        // The test relies on these twelve notes needing more than the first page of the feed, so
        // the last ones show only after paging.
        for (int i = 1; i <= 12; i++) {
            Seed.textPost(AppTestRunner.server(), quim, "Quim note " + i);
        }
        MainActivity main = HomeScreen.open();
        HomeScreen.waitFor(main, PopularFeedFragment.class, "Quim note 1");

        Set<String> seen = new HashSet<>();
        // Each poll first adds the texts now on screen and only then scrolls 300 px, so rows
        // recycled out of view still count as seen; the loop ends when notes 1 to 12 are all in
        // the set, or after 20 s.
        Ui.waitUntil(() -> {
            RecyclerView list = HomeScreen.shown(main, PopularFeedFragment.class).getView().findViewById(R.id.bun_recycler);
            seen.addAll(HomeScreen.texts(main, PopularFeedFragment.class));
            list.scrollBy(0, 300);
            for (int i = 1; i <= 12; i++) {
                if (!seen.contains("Quim note " + i)) {
                    return false;
                }
            }
            return true;
        }, 20000);
        for (int i = 1; i <= 12; i++) {
            assertTrue("Quim note " + i + " in " + seen, seen.contains("Quim note " + i));
        }
    }

    @Test
    public void serverErrorShowsTheFeedLoadedLastTime() throws Exception {
        String rita = Seed.user(AppTestRunner.server(), "Rita");
        Seed.textPost(AppTestRunner.server(), rita, "Rita fed the ducks");
        // This first, successful load gives the app a feed to fall back on when the later request
        // fails.
        HomeScreen.waitFor(HomeScreen.open(), PopularFeedFragment.class, "Rita fed the ducks");

        // While down is open, the server fails the recommend-feed GET; try-with-resources ends the
        // failure even if an assertion throws.
        try (AutoCloseable down = HomeSeed.failing(AppTestRunner.server(), "GET feeds/getFeedListRecommend")) {
            MainActivity main = HomeScreen.open();
            List<String> texts = HomeScreen.waitFor(main, PopularFeedFragment.class, "Rita fed the ducks");
            assertTrue(texts.toString(), texts.contains("Rita fed the ducks"));
        }
    }

    /**
     * Returns the first banner page only when it already has a click listener, otherwise null, so
     * a caller polling it waits past a banner that is hidden, empty or not yet bound.
     */
    private static View bannerPage(MainActivity main) {
        PopularFeedFragment hot = HomeScreen.shown(main, PopularFeedFragment.class);
        LemonBannerView banner = hot == null ? null : Ui.find(hot.getView(), LemonBannerView.class);
        if (banner == null || !banner.isShown()) {
            return null;
        }
        ViewPager pager = banner.findViewById(R.id.view_pager);
        return pager.getChildCount() > 0 && pager.getChildAt(0).hasOnClickListeners() ? pager.getChildAt(0) : null;
    }

}
