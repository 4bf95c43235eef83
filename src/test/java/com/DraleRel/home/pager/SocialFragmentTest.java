/*
 * Tests the Socializing page against a seeded server. It checks the signed-in user's circles in
 * the header with a More entry, the social feed after a refresh, and the empty states of the feed
 * and of a circle. It also checks that a guest is asked to log in when the match-login remote
 * config default is 1. Every refresh here is a Home tab tap made after a 2.1 s pause.
 * yagosPostInHisCircle seeds the data that two tests share, and defaultMatchLogin sets the config
 * back after each test so the value 1 stays in its own test.
 */
package com.DraleRel.home.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import backend.CardSeed;
import backend.ChatSeed;
import backend.HomeSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The Socializing tab lists the user's circles in its header (and "More") and, on refresh, the social feed; a guest is asked to log in where the config says so; a circle with no posts. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialFragmentTest {

    /** Signs Yago in and posts "Yago finished a sock" in his new "Knitting circle"; returns the post's id. */
    private static String yagosPostInHisCircle() {
        // Signing in first makes User.getInstance().getId() Yago's id, so he owns the circle and
        // the post.
        MessageCenterTest.signIn("Yago");
        String me = User.getInstance().getId();
        String circle = ChatSeed.circle(AppTestRunner.server(), me, "Knitting circle", "We knit");
        // The post is filed under the circle id; its id is returned so a test can later remove it
        // from the server.
        return HomeSeed.post(AppTestRunner.server(), me, circle, "text", "Yago finished a sock");
    }

    @Test
    public void showsMyCirclesAndTheSocialFeed() throws Exception {
        // The home screen opens before the sign-in and seeding; the circle is expected once the
        // tab is tapped.
        MainActivity main = HomeScreen.open();
        yagosPostInHisCircle();

        HomeScreen.tapTab(main, "Socializing");
        List<String> texts = HomeScreen.waitFor(main, SocialFragment.class, "Knitting circle");
        assertTrue(texts.toString(), texts.contains("Knitting circle"));
        Ui.savePng(main, "home_socializing");
        // "More" after my circles opens the new-find pages
        Ui.tap(main.getWindow().getDecorView(), "More");
        Intent more = HomeScreen.started(main);
        assertNotNull(more);
        // The started page is identified by an action string from the resources, not by an
        // activity class.
        assertEquals(main.getString(R.string.action_newfind_page), more.getAction());

        // Tapping the Home tab again (not within two seconds of the last tap) refreshes the page shown.
        Ui.waitUntil(() -> false, 2100);
        Ui.tap(main.findViewById(R.id.tab1));
        // The post is expected only after this refresh, not with the page's first load.
        texts = HomeScreen.waitFor(main, SocialFragment.class, "Yago finished a sock");
        assertTrue(texts.toString(), texts.contains("Yago finished a sock"));
    }

    @Test
    public void refreshOnceTheOnlyPostIsGoneEmptiesTheFeed() throws Exception {
        MainActivity main = HomeScreen.open();
        // The post's id is kept for the removal below.
        String post = yagosPostInHisCircle();
        HomeScreen.tapTab(main, "Socializing");
        // Pause and Home tap so the post is on screen before it is removed.
        Ui.waitUntil(() -> false, 2100);
        Ui.tap(main.findViewById(R.id.tab1));
        HomeScreen.waitFor(main, SocialFragment.class, "Yago finished a sock");

        // its author removed it elsewhere; the Home tab tapped again refreshes the page
        CardSeed.remove(AppTestRunner.server(), post);
        Ui.waitUntil(() -> false, 2100);
        Ui.tap(main.findViewById(R.id.tab1));
        // Waiting for Nothing to show before checking proves the refresh dropped the stale row
        // rather than keeping it.
        List<String> texts = HomeScreen.waitFor(main, SocialFragment.class, "Nothing to show");
        assertFalse(texts.toString(), texts.contains("Yago finished a sock"));
    }

    @Test
    public void circleWithNoPostsSaysSoNotNetworkUnavailable() throws Exception {
        MainActivity main = HomeScreen.open();
        MessageCenterTest.signIn("Yago");
        // A circle that never receives a post.
        ChatSeed.circle(AppTestRunner.server(), User.getInstance().getId(), "Quiet circle", "Nobody posts");
        HomeScreen.tapTab(main, "Socializing");
        HomeScreen.waitFor(main, SocialFragment.class, "Quiet circle");
        Ui.tap(main.getWindow().getDecorView(), "Quiet circle");
        // The circle's page is the activity that the tap on its name started.
        Activity circle = Ui.follow(main).get();
        assertTrue(Ui.texts(circle).toString(), Ui.waitUntil(() -> Ui.texts(circle).contains("Nothing to show"), 10000));
        Ui.savePng(circle, "circle_empty");
        // Both are checked: the circle must show the empty text and must not show the network
        // error text in its place.
        assertFalse(Ui.texts(circle).toString(), Ui.texts(circle).contains("Network unavailable"));
    }

    @Test
    public void anEmptyFeedSaysSoBelowTheMatchCard() throws Exception {
        MainActivity main = HomeScreen.open();
        // No posts are seeded, so after the refresh the social feed is empty.
        HomeScreen.tapTab(main, "Socializing");
        // the Home tab tapped again refreshes the page: the social feed is empty
        Ui.waitUntil(() -> false, 2100);
        Ui.tap(main.findViewById(R.id.tab1));
        HomeScreen.waitFor(main, SocialFragment.class, "Nothing to show");
        Ui.savePng(main, "home_socializing_empty");
        TextView empty = HomeScreen.findIn(main, SocialFragment.class, "Nothing to show");
        TextView match = HomeScreen.findIn(main, SocialFragment.class, "Match new friends");
        int[] at = new int[2];
        int[] card = new int[2];
        empty.getLocationInWindow(at);
        match.getLocationInWindow(card);
        // The empty text's top must be at or below the match card text's bottom: with the card
        // text at y 300 and 60 px high, the empty text must start at 360 or lower.
        assertTrue(at[1] + " " + card[1], at[1] >= card[1] + match.getHeight());
    }

    @Test
    public void guestIsAskedToLogInWhenMatchLoginIsOn() {
        MainActivity main = HomeScreen.open();
        // A default of 1 turns match login on; nothing is fetched, so the default is the value the
        // page reads.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(main.getString(R.string.fbr_match_login), (Object) 1));
        HomeScreen.tapTab(main, "Socializing");
        Ui.waitUntil(() -> false, 2100);
        Ui.tap(main.findViewById(R.id.tab1));

        // Polled until an intent has been started, since the login screen may start some time
        // after the Home tap returns.
        Ui.waitUntil(() -> HomeScreen.startedLater(main) != null, 10000);
        Intent login = HomeScreen.started(main);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @After
    public void defaultMatchLogin() {
        // Runs after every test and sets the default back to 0, so a test that set 1 leaves no
        // login prompt for the next test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(RuntimeEnvironment.getApplication().getString(R.string.fbr_match_login), (Object) 0));
    }
}
