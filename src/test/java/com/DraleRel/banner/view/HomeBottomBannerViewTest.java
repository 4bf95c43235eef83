/*
 * Binds the same two topics into the bottom banner row twice and checks that the row ends up with
 * one child per topic rather than duplicates.
 */
package com.DraleRel.banner.view;

import static org.junit.Assert.assertEquals;

import com.DraleRel.banner.request.BannerTopicItem;
import com.DraleRel.testing.AppTestRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The home's bottom banner row: one image per topic. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeBottomBannerViewTest {

    @Test
    public void bindingTheTopicsAgainShowsThemOnce() {
        HomeBottomBannerView row = new HomeBottomBannerView(RuntimeEnvironment.getApplication(), null);
        List<BannerTopicItem> topics = Arrays.asList(topic("1"), topic("2"));

        // The second bind uses the same list, so the children from the first bind must be replaced
        // and not added to; otherwise the count would be 4.
        row.bindTopics(topics);
        row.bindTopics(topics);

        assertEquals(2, row.getChildCount());
    }

    private static BannerTopicItem topic(String id) {
        BannerTopicItem item = new BannerTopicItem();
        // The ids differ so that the two items are distinct topics, each with its own image URL.
        item.id = id;
        item.img = "https://localhost/banner" + id + ".png";
        return item;
    }
}
