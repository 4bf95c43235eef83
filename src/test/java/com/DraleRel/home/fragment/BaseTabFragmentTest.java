/*
 * Tests the top tabs of the home page. Tapping Follow, Socializing and Popular shows each page in
 * turn and hides the one before. The search icon starts SearchActivity. A homefeed deep link sent
 * to a running MainActivity switches it to the Socializing page. A page counts as shown when
 * HomeScreen.shown returns it, and as hidden when it returns null; started intents are read with
 * HomeScreen.started.
 */
package com.DraleRel.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.feed2.PopularFeedFragment;
import com.DraleRel.home.pager.FollowFeedFragment;
import com.DraleRel.home.pager.SocialFragment;
import com.DraleRel.search.SearchActivity;
import com.DraleRel.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** The home tab's top tabs Follow / Popular / Socializing switch the page; the search icon opens search; a home-feed deep link picks the tab. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BaseTabFragmentTest {

    @Test
    public void topTabsSwitchPagesAndSearchIconOpensSearch() {
        String iris = Seed.user(AppTestRunner.server(), "Iris");
        Seed.textPost(AppTestRunner.server(), iris, "Iris painted the fence");
        MainActivity main = HomeScreen.open();
        // Waiting for the seeded post proves Popular loaded before any switch, so the return to
        // Popular later can expect the same text.
        assertTrue(HomeScreen.waitFor(main, PopularFeedFragment.class, "Iris painted the fence")
                .contains("Iris painted the fence"));

        HomeScreen.tapTab(main, "Follow");
        assertNotNull("follow page shown", HomeScreen.shown(main, FollowFeedFragment.class));
        // The page just left must no longer count as shown.
        assertNull("popular page hidden", HomeScreen.shown(main, PopularFeedFragment.class));

        HomeScreen.tapTab(main, "Socializing");
        // This text belongs to the Socializing page and needs no seeded data, so it marks that
        // page as loaded.
        assertTrue(HomeScreen.waitFor(main, SocialFragment.class, "Find people like you")
                .contains("Find people like you"));
        assertNull(HomeScreen.shown(main, FollowFeedFragment.class));

        HomeScreen.tapTab(main, "Popular");
        assertTrue(HomeScreen.waitFor(main, PopularFeedFragment.class, "Iris painted the fence")
                .contains("Iris painted the fence"));

        main.findViewById(R.id.new_search_entry).performClick();
        Intent next = HomeScreen.started(main);
        assertNotNull(next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeFeedDeepLinkToSocializingOpensThatTab() {
        // Nothing is seeded, because only the tab switch is under test.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = app.get();
        // Checks the starting state, so the switch that follows can only come from the link.
        assertNull(HomeScreen.shown(main, SocialFragment.class));

        // newIntent hands the link to the activity already running; the tab=home and
        // action=gototanxun query is what the test expects to select Socializing.
        app.newIntent(new Intent(main.getString(R.string.action_mainactivity_homefeed),
                Uri.parse("wgris://com.dralerel.wegoo/homefeed?tab=home&action=gototanxun")));
        assertTrue(HomeScreen.waitFor(main, SocialFragment.class, "Find people like you")
                .contains("Find people like you"));
    }
}
