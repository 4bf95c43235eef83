/*
 * Opens MainActivity against posts seeded on the test server and reads the home tab's cards. One
 * test checks that the seeded posts appear. The other seeds a live room and checks that the
 * author's avatar is hidden on the card. It then ends the live, taps the Home tab again to refresh
 * the page and checks that the avatar returns. headerOf climbs from a card's text to the author
 * row that avatarOf reads.
 */
package com.DraleRel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import backend.LiveSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.feed2.PopularFeedFragment;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The home tab of MainActivity shows the hot feed with the posts the server holds. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeFeedTest {

    @Test
    public void homeFeedShowsPostsTheServerHolds() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String bo = Seed.user(AppTestRunner.server(), "Bo");
        Seed.textPost(AppTestRunner.server(), ana, "Ana went to the sea");
        Seed.textPost(AppTestRunner.server(), bo, "Bo baked bread");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The wait's result is not asserted; the assertions below report the whole text list when
        // a post is missing.
        Ui.waitUntil(() -> {
            List<String> t = Ui.texts(main);
            return t.contains("Ana went to the sea") && t.contains("Bo baked bread");
        }, 15000);
        List<String> texts = Ui.texts(main);
        assertTrue(texts.toString(), texts.contains("Ana went to the sea"));
        assertTrue(texts.toString(), texts.contains("Bo baked bread"));
    }

    /** A card whose author was live shows the author's avatar again once the live has ended and the feed is refreshed. */
    @Test
    public void authorAvatarShowsAgainAfterTheirLiveEnds() {
        String cleo = Seed.user(AppTestRunner.server(), "Cleo");
        String room = LiveSeed.liveRoom(AppTestRunner.server(), cleo, "Cleo on air");
        Seed.textPost(AppTestRunner.server(), cleo, "Cleo sings tonight");

        MainActivity main = HomeScreen.open();
        // HomeScreen.waitFor only counts text inside the resumed, visible PopularFeedFragment.
        HomeScreen.waitFor(main, PopularFeedFragment.class, "Cleo sings tonight");
        assertEquals("while live the story ring stands for the avatar", View.INVISIBLE, avatarOf(main, "Cleo sings tonight").getVisibility());

        LiveSeed.endRoom(AppTestRunner.server(), room);
        // Tapping the Home tab again (not within two seconds of the last tap) refreshes the page shown.
        Ui.waitUntil(() -> false, 2100);
        Ui.tap(main.findViewById(R.id.tab1));
        // The refresh is done once the card's story_view is GONE; until then the old binding may
        // still show.
        assertTrue("the card is bound again without the live", Ui.waitUntil(() -> {
            View header = headerOf(main, "Cleo sings tonight");
            return header != null && header.findViewById(R.id.story_view).getVisibility() == View.GONE;
        }, 15000));
        assertEquals(View.VISIBLE, avatarOf(main, "Cleo sings tonight").getVisibility());
    }

    /** The author row of the card that shows the text. */
    private static View headerOf(MainActivity main, String text) {
        View v = Ui.find(main.getWindow().getDecorView(), text);
        // Climbs from the text view through its parents until one contains author_header. It stops
        // with null if the text is missing or the climb reaches a parent that is not a View.
        while (v != null && v.findViewById(R.id.author_header) == null) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == null ? null : v.findViewById(R.id.author_header);
    }

    private static View avatarOf(MainActivity main, String text) {
        // Depends on headerOf finding the card; it is called only after a wait for the card's
        // text.
        return headerOf(main, text).findViewById(R.id.avatar);
    }
}
