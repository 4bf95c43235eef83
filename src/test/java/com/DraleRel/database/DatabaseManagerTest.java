/*
 * Checks the app's database caches. Entries written are read back while young. A read whose
 * maximum age the entry exceeds returns nothing and removes the entry. A pushed feed item can be
 * deleted by its feed id.
 */
package com.DraleRel.database;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.DraleRel.banner.request.BannerData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** The app's caches in its database (opened at the app's start): a cached entry older than the asked age is dropped. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DatabaseManagerTest {

    @Test
    public void staleBannerAndTabFeedsAreDroppedOnRead() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        db.saveBanner("home", new BannerData().new BannerBean());
        db.saveHomeTabFeeds(7, new HomeNewFeeds());
        assertNotNull("fresh", db.getBanner("home", 60000));
        assertNotNull("fresh", db.getHomeTabFeeds(7, 60000));
        Thread.sleep(20);
        // After the 20 ms sleep the entry is older than 10 ms, so this read fails; the next read,
        // allowing a full minute, also fails, which shows the stale read deleted the entry rather
        // than only hiding it.
        assertNull("older than 10 ms", db.getBanner("home", 10));
        assertNull("dropped", db.getBanner("home", 60000));
        assertNull("older than 10 ms", db.getHomeTabFeeds(7, 10));
        assertNull("dropped", db.getHomeTabFeeds(7, 60000));
    }

    /** A pushed feed, once used, is deleted (MainActivity.consumeFeedItem). */
    @Test
    public void usedPushFeedIsDeleted() {
        DatabaseManager db = DatabaseManager.getInstance();
        NewsFeedItem item = new NewsFeedItem();
        item.feed_id = "f42";
        db.saveFeedItem(item);
        assertNotNull("saved", db.getPushFeedItem("f42"));
        db.deletePushFeedItem("f42");
        assertNull("deleted", db.getPushFeedItem("f42"));
    }
}
