/*
 * Checks the circle member list against the test server. Each test creates users and a circle on
 * the server, starts the main screen, navigates to the circle's detail screen and taps its members
 * line to open the list. The first test checks that the owner and a joined member both appear. The
 * second loads a further page, removes a member on the server and pulls to refresh. Every step
 * after navigation polls the screen's texts with a timeout, since loading is asynchronous.
 */
package com.DraleRel.circle.group;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import backend.ChatSeed;
import backend.CircleChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** The circle's member list, opened from the members line of the circle screen. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CircleGroupTest {

    /**
     * Two people are created: the owner, who makes the circle, and one member who joins it, and
     * both names are expected in the list.
     */
    @Test
    public void membersLineOpensTheSubscriberList() {
        String owner = Seed.user(AppTestRunner.server(), "Ines");
        String circle = ChatSeed.circle(AppTestRunner.server(), owner, "Perros de Bilbao", "Paseos");
        CircleChatSeed.join(AppTestRunner.server(), circle, Seed.user(AppTestRunner.server(), "Jon"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigator.openCircleDetail(main, circle, "", "", false);
        CircleDetailActivity detail = Ui.<CircleDetailActivity>follow(main).get();
        assertTrue("circle shows: " + Ui.texts(detail),
                Ui.waitUntil(() -> Ui.texts(detail).contains("Perros de Bilbao"), 10000));
        // The members line is the entry point under test; its click must start the member list
        // activity, which the next follow picks up.
        detail.findViewById(R.id.member_title).performClick();

        ActivityController<CircleGroupActivity> group = Ui.follow(detail);
        assertNotNull("member list opens", group);
        CircleGroupActivity screen = group.get();
        assertTrue("members show: " + Ui.texts(screen), Ui.waitUntil(() -> {
            List<String> texts = Ui.texts(screen);
            return texts.contains("Ines") && texts.contains("Jon");
        }, 10000));
    }

    /** After the list has loaded its second page, a pull shows the first page as the server now has it. */
    @Test
    public void pullingTheListAfterTheSecondPageShowsTheFirstAgain() throws Exception {
        String owner = Seed.user(AppTestRunner.server(), "Ines");
        String circle = ChatSeed.circle(AppTestRunner.server(), owner, "Perros de Vigo", "Paseos");
        String first = Seed.user(AppTestRunner.server(), "Socio 1");
        CircleChatSeed.join(AppTestRunner.server(), circle, first);
        // The owner, the first member and ten more joins make twelve people, so the last name is
        // expected only after scrolling has loaded a further page.
        for (int i = 2; i <= 11; i++) {
            CircleChatSeed.join(AppTestRunner.server(), circle, Seed.user(AppTestRunner.server(), "Socio " + i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigator.openCircleDetail(main, circle, "", "", false);
        CircleDetailActivity detail = Ui.<CircleDetailActivity>follow(main).get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(detail).contains("Perros de Vigo"), 10000));
        detail.findViewById(R.id.member_title).performClick();
        CircleGroupActivity screen = Ui.<CircleGroupActivity>follow(detail).get();
        assertTrue("first page: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains("Ines"), 10000));

        RecyclerView list = screen.findViewById(R.id.bun_recycler);
        assertTrue("second page: " + Ui.texts(screen), Ui.waitUntil(() -> {
            // Scrolling inside the polled condition moves one screen height on each poll, so
            // repeated polls reach the list end and keep asking for more until the last member
            // shows.
            list.scrollBy(0, list.getHeight()); // the user scrolls down to the end
            return Ui.texts(screen).contains("Socio 11");
        }, 10000));
        // Only after the list is back at its top is the earliest member removed on the server, so
        // the pull below is the only way the screen can learn of it.
        list.scrollToPosition(0);
        CircleChatSeed.leave(AppTestRunner.server(), circle, first);
        SwipeRefreshLayout pull = Ui.find(screen.getWindow().getDecorView(), SwipeRefreshLayout.class);
        Ui.pull(pull);
        assertTrue(Ui.waitUntil(() -> !pull.isRefreshing(), 10000));
        Ui.networkIdle(5000);
        list.scrollToPosition(0);
        // Texts are a list of whole strings, so excluding "Socio 1" does not exclude "Socio 10" or
        // "Socio 11"; the removed member being gone while the next one shows proves the first page
        // was reloaded from the server.
        assertTrue("first page again: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains("Socio 2")
                && !Ui.texts(screen).contains("Socio 1"), 5000));
    }
}
