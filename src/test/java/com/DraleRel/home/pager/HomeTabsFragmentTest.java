/*
 * Tests the tabs the Popular page builds from the server's topic list. Each test seeds topics with
 * an id, a tab name and a type, opens the home screen and taps a tab by its name. A type-0 topic
 * gets its own TopicFeedFragment of that topic's posts. A type-1 topic's posts appear under the
 * Funny tab in a BannerFeedFragment, and a type-2 topic's posts do not. The other cases are an
 * empty topic and a failing topic-feed request with a working retry.
 */
package com.DraleRel.home.pager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.feed2.BannerFeedFragment;
import com.DraleRel.home.feed2.TopicFeedFragment;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Popular page's tabs after "Hot" are the channels and topics the server lists (topics/getTopicList);
 * a topic tab shows that topic's posts; a channel (class) tab shows the posts of its class.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabsFragmentTest {

    @Test
    public void topicTabFromServerShowsThatTopicsPosts() {
        String nora = Seed.user(AppTestRunner.server(), "Nora");
        // Posts are filed under the returned id, not under the tab name.
        String topic = HomeSeed.topic(AppTestRunner.server(), "30701", "Kittens", 0);
        HomeSeed.post(AppTestRunner.server(), nora, topic, "pics", "A kitten in a box");
        // A post outside the topic, so the test can show the tab filters by topic and does not
        // list every post.
        Seed.textPost(AppTestRunner.server(), nora, "Nora walked the dog");
        MainActivity main = HomeScreen.open();

        HomeScreen.tapTab(main, "Kittens");
        List<String> texts = HomeScreen.waitFor(main, TopicFeedFragment.class, "A kitten in a box");
        assertTrue(texts.toString(), texts.contains("A kitten in a box"));
        assertFalse(texts.toString(), texts.contains("Nora walked the dog"));
    }

    @Test
    public void classTabShowsPostsOfItsClass() throws Exception {
        String omar = Seed.user(AppTestRunner.server(), "Omar");
        // Types 1 and 2 put the two topics in different classes; only the type-1 post is expected
        // under Funny.
        String jokes = HomeSeed.topic(AppTestRunner.server(), "30702", "Jokes", 1);
        String clips = HomeSeed.topic(AppTestRunner.server(), "30703", "Clips", 2);
        HomeSeed.post(AppTestRunner.server(), omar, jokes, "text", "Omar told a knock knock joke");
        HomeSeed.post(AppTestRunner.server(), omar, clips, "text", "Omar filmed a clip");
        MainActivity main = HomeScreen.open();

        // No seeded topic is named Funny; the tab the test taps is the class that the type-1 topic
        // belongs to.
        HomeScreen.tapTab(main, "Funny");
        List<String> texts = HomeScreen.waitFor(main, BannerFeedFragment.class, "Omar told a knock knock joke");
        assertTrue(texts.toString(), texts.contains("Omar told a knock knock joke"));
        assertFalse(texts.toString(), texts.contains("Omar filmed a clip"));
        Ui.savePng(main, "home_class_tab");
        // a class with no banners: no blank banner band above its posts
        int[] at = new int[2];
        HomeScreen.findIn(main, BannerFeedFragment.class, "Omar told a knock knock joke").getLocationInWindow(at);
        assertTrue(at[1] + " px", at[1] < 200 * main.getResources().getDisplayMetrics().density);
    }

    @Test
    public void topicWithoutPostsShowsEmptyPage() {
        HomeSeed.topic(AppTestRunner.server(), "30704", "Quiet corner", 0);
        MainActivity main = HomeScreen.open();

        HomeScreen.tapTab(main, "Quiet corner");
        // The empty topic page is expected to show this text in place of a list.
        List<String> texts = HomeScreen.waitFor(main, TopicFeedFragment.class, "Nothing to show");
        assertTrue(texts.toString(), texts.contains("Nothing to show"));
    }

    @Test
    public void topicFeedServerErrorOffersRetryThatLoadsIt() throws Exception {
        String pau = Seed.user(AppTestRunner.server(), "Pau");
        String topic = HomeSeed.topic(AppTestRunner.server(), "30706", "Gardens", 0);
        HomeSeed.post(AppTestRunner.server(), pau, topic, "text", "Pau pruned the roses");
        MainActivity main = HomeScreen.open();
        // Only the topic-feed GET fails, and only while the tab first opens; closing the block
        // ends the failure before the retry tap.
        try (AutoCloseable down = HomeSeed.failing(AppTestRunner.server(), "GET feeds/getTopicFeedListHome")) {
            HomeScreen.tapTab(main, "Gardens");
            List<String> texts = HomeScreen.waitFor(main, TopicFeedFragment.class, "Loading failed, tap to retry");
            assertTrue(texts.toString(), texts.contains("Loading failed, tap to retry"));
        }
        // The server answers again by now, so the retry loads the seeded post.
        HomeScreen.tap(main, TopicFeedFragment.class, "Loading failed, tap to retry");
        List<String> texts = HomeScreen.waitFor(main, TopicFeedFragment.class, "Pau pruned the roses");
        assertTrue(texts.toString(), texts.contains("Pau pruned the roses"));
    }
}
