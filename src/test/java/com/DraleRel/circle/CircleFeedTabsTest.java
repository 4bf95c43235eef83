/*
 * Checks the circle screen's two post tabs against posts seeded on the server. One circle gets a
 * post liked twice and a later post with no likes, and a second circle gets a post between them.
 * The hot tab must list the liked post first and the new tab the later one, and neither tab may
 * list the other circle's post. The tab pages are read from the activity's fields by reflection
 * and reduced to their post texts.
 */
package com.DraleRel.circle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import backend.ChatSeed;
import backend.DetailSeed;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** The circle's "hot" tab lists its posts by popularity, its "new" tab by time; other circles' posts stay out. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CircleFeedTabsTest {

    /**
     * Kept so the teardown can take the screen through pause, stop and destroy; it stays null when
     * the test fails before opening it.
     */
    private ActivityController<CircleDetailActivity> detail;

    @After
    public void leaveTheCircle() {
        // the screen stops listening to the logins (a later sign-in would join its group)
        if (detail != null) {
            detail.pause().stop().destroy();
        }
    }

    @Test
    public void hotTabListsByPopularityAndNewTabByTime() throws Exception {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        String circle = ChatSeed.circle(AppTestRunner.server(), marta, "Gatos de Bilbao", "Fotos de gatos");
        String other = ChatSeed.circle(AppTestRunner.server(), marta, "Perros de Bilbao", "Fotos de perros");
        String liked = HomeSeed.post(AppTestRunner.server(), marta, circle, "text", "Gato famoso en la playa");
        DetailSeed.like(AppTestRunner.server(), liked, Seed.user(AppTestRunner.server(), "Ana"));
        DetailSeed.like(AppTestRunner.server(), liked, Seed.user(AppTestRunner.server(), "Luis"));
        // The short sleeps give each post a later creation time than the one before, so the new
        // tab's order is decided by time alone.
        Thread.sleep(5);
        HomeSeed.post(AppTestRunner.server(), marta, other, "text", "Perro en el parque");
        Thread.sleep(5);
        HomeSeed.post(AppTestRunner.server(), marta, circle, "text", "Gato recien llegado");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigator.openCircleDetail(main, circle, "", "", false);
        detail = Ui.follow(main);
        assertNotNull(detail);
        CircleDetailActivity screen = detail.get();

        assertTrue("hot tab lists the circle's posts: " + Ui.texts(screen),
                Ui.waitUntil(() -> page(screen, "newsFragment").size() >= 2, 10000));
        List<String> hotTexts = page(screen, "newsFragment");
        assertTrue("most liked first: " + hotTexts,
                hotTexts.indexOf("Gato famoso en la playa") < hotTexts.indexOf("Gato recien llegado"));
        assertFalse("other circle's post: " + hotTexts, hotTexts.contains("Perro en el parque"));

        // Taps the tab inside the header indicator whose label is the circle_new string.
        Ui.tap(screen.findViewById(R.id.detail_header_indicator), screen.getString(R.string.circle_new));
        assertTrue("new tab lists the circle's posts", Ui.waitUntil(() -> page(screen, "dynamicFragment").size() >= 2, 10000));
        List<String> newTexts = page(screen, "dynamicFragment");
        assertTrue("newest first: " + newTexts,
                newTexts.indexOf("Gato recien llegado") < newTexts.indexOf("Gato famoso en la playa"));
        assertFalse("other circle's post: " + newTexts, newTexts.contains("Perro en el parque"));
    }

    /** The post texts the tab's page shows. */
    private static List<String> page(CircleDetailActivity screen, String tab) {
        try {
            // The page is read from the activity field named by tab: "newsFragment" for the hot
            // tab and "dynamicFragment" for the new one.
            Fragment page = (Fragment) Ui.field(screen, tab);
            List<String> texts = Ui.texts(page == null ? null : page.getView());
            // Keeps only the post texts, which all start with "Gato " or "Perro ", and drops every
            // other label on the page.
            texts.removeIf(t -> !t.startsWith("Gato ") && !t.startsWith("Perro "));
            return texts;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
