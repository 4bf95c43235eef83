/*
 * Seeds a user, a topic with a picture post and a plain text post on the test server, then turns
 * on the double-feed remote config and opens the home screen. It passes if the two-column fragment
 * shows the topic's name and no empty-state text. The config key name comes from a string resource
 * through key(), which both the test and the @After use. The @After sets the same key back to 0,
 * so later tests in the process see the flag off.
 */
package com.DraleRel.home.topic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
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

/** With the remote config fbr_home_double_feed on, the hot tab is the two-column feed (feeds/getDoubleFeed). */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaggeredFeedFragmentTest {

    @Test
    public void doubleFeedConfigShowsTwoColumnHotFeed() throws Exception {
        // The two-column cards show a post's picture, topic and likes.
        String sara = Seed.user(AppTestRunner.server(), "Sara");
        // The topic's name is the text the test waits for and asserts later, since a card shows
        // its post's topic.
        String yarn = HomeSeed.topic(AppTestRunner.server(), "30705", "Yarn crafts", 0);
        HomeSeed.post(AppTestRunner.server(), sara, yarn, "pics", "Sara knitted a scarf");
        // a text post has no two-column card
        Seed.textPost(AppTestRunner.server(), sara, "Sara thinks about wool");
        // Set before HomeScreen.open, so the value is already 1 when the main screen starts.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key(), (Object) 1));
        MainActivity main = HomeScreen.open();

        // Each assertion passes the whole list as its message, so a failure shows what the
        // fragment did display.
        List<String> texts = HomeScreen.waitFor(main, StaggeredFeedFragment.class, "Yarn crafts");
        assertTrue(texts.toString(), texts.contains("Yarn crafts"));
        Ui.savePng(main, "home_double_feed");
        // Checked after the screenshot, so the saved picture is there to look at even when this
        // fails.
        assertFalse(texts.toString(), texts.contains("Nothing to show"));
    }

    @After
    public void configOff() {
        // Resets the default to 0 after every test, pass or fail.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key(), (Object) 0));
    }

    private static String key() {
        return RuntimeEnvironment.getApplication().getString(R.string.fbr_home_double_feed);
    }
}
