/*
 * Drives the interactive message list from the messages tab, with a running main screen and a
 * signed-in user, and seeds comments and notices straight on the test server. Each test signs in,
 * waits for the network to go quiet, seeds, and only then opens the tab, so the counts the tab
 * shows come from requests made after the seed. Activities started by a tap are followed or
 * rebuilt from their recorded intent. The list's rows are read as on-screen text or as adapter
 * items.
 */
package com.DraleRel.message.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import backend.CircleChatSeed;
import backend.PublishSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The interactive and assistant message lists (InteractiveMessageActivity + InteractiveFragment), opened from the messages tab. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InteractiveMessageTest {

    /** The comment counter opens the comment list, which shows who commented what; a row opens the post with its comments. */
    @Test
    public void commentListShowsTheCommentAndItsRowOpensThePost() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // signIn returns the IM account; dropping the "wegoo_" prefix gives the server user id
        // that the seeds expect.
        String me = MessageCenterTest.signIn("Pablo").substring("wegoo_".length());
        // the counters the sign-in asked for come in before the new messages (answered later, they would show the older counts)
        Ui.networkIdle(10000);
        String post = PublishSeed.picturePost(AppTestRunner.server(), me, "m20hash", "Mi foto");
        // Lucia comments on the user's own post; the comment counter in the tab is expected to
        // turn visible from this.
        CircleChatSeed.comment(AppTestRunner.server(), me, lucia, post, "Que foto tan bonita");

        main.findViewById(R.id.tab4).performClick();
        // Waiting for the red counter makes sure the tab has loaded the new counts before the
        // comment entry is tapped.
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.comment_red).getVisibility() == View.VISIBLE, 10000));
        main.findViewById(R.id.comment).performClick();
        org.robolectric.android.controller.ActivityController<InteractiveMessageActivity> opened = Ui.follow(main);
        InteractiveMessageActivity list = opened.get();

        assertTrue("comment row: " + Ui.texts(list), Ui.waitUntil(
                () -> Ui.texts(list).contains("Lucia") && Ui.texts(list).contains("Que foto tan bonita"), 10000));
        View row = Ui.find(list.getWindow().getDecorView(), "Que foto tan bonita");
        // Climbs from the matched text view up to the direct child of the RecyclerView, which is
        // the whole row that gets clicked.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the post opens", detail);
        // The row carries the id of the seeded post, and detail_show_comment set to 1 is how the
        // detail page is asked to show the post with its comments.
        assertEquals(post, detail.getStringExtra("detail_feed_id"));
        assertEquals("with its comments", 1, detail.getIntExtra("detail_show_comment", 0));
    }

    /** The assistant row opens the assistant list with the notices the server holds for the user. */
    @Test
    public void assistantRowOpensTheNoticeList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Marisol").substring("wegoo_".length());
        Ui.networkIdle(10000);
        CircleChatSeed.notice(AppTestRunner.server(), me, "Equipo", "Tu cuenta esta verificada");
        // Two notices; the second is the newer one, so it is the text the assistant row should
        // show.
        CircleChatSeed.notice(AppTestRunner.server(), me, "Equipo", "Nuevo evento este fin de semana");

        main.findViewById(R.id.tab4).performClick();
        assertTrue("the assistant row shows the newest notice: " + Ui.texts(main),
                Ui.waitUntil(() -> Ui.texts(main).contains("Nuevo evento este fin de semana"), 10000));
        // Today's month and day in the device's format, without the year; both notices were just
        // created, so their shown date should contain it.
        String today = android.text.format.DateUtils.formatDateTime(main, System.currentTimeMillis(),
                android.text.format.DateUtils.FORMAT_NO_YEAR | android.text.format.DateUtils.FORMAT_SHOW_DATE);
        assertTrue("the notice's time is today's (" + today + "): " + Ui.texts(main), Ui.texts(main).toString().contains(today));
        main.findViewById(R.id.contract_layout).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InteractiveMessageActivity.class.getName(), open.getComponent().getClassName());
        // getNextStartedActivity only records the intent, so the list activity is built from it
        // here.
        InteractiveMessageActivity list = Robolectric.buildActivity(InteractiveMessageActivity.class, open).setup().get();

        assertTrue("both notices: " + Ui.texts(list), Ui.waitUntil(() -> Ui.texts(list).contains("Tu cuenta esta verificada")
                && Ui.texts(list).contains("Nuevo evento este fin de semana"), 10000));
        // The assistant string among the list's texts shows that the list opened in its assistant
        // mode.
        assertTrue(Ui.texts(list).contains(list.getString(R.string.assistant)));
    }

    /** The list pages by the server's offset: scrolling to the end loads the older comments once each. */
    @Test
    public void scrollingToTheEndLoadsTheOlderComments() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Ramiro").substring("wegoo_".length());
        Ui.networkIdle(10000);
        for (int i = 1; i <= 23; i++) {
            // An empty post id seeds comments tied to no post; 23 of them fill a first page of 20,
            // with 3 left for the next page.
            CircleChatSeed.comment(AppTestRunner.server(), me, lucia, "", "Comentario " + i);
        }
        main.findViewById(R.id.tab4).performClick();
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.comment_red).getVisibility() == View.VISIBLE, 10000));
        main.findViewById(R.id.comment).performClick();
        org.robolectric.android.controller.ActivityController<InteractiveMessageActivity> opened = Ui.follow(main);
        BunRecycleView list = Ui.find(opened.get().getWindow().getDecorView(), BunRecycleView.class);
        assertTrue("first page", Ui.waitUntil(() -> comments(list).size() == 20, 10000));

        // Scrolling far past the end reaches the last row, and that makes the list ask the server
        // for the next offset.
        list.getRecyclerView().scrollBy(0, 100000);
        assertTrue("older page: " + comments(list), Ui.waitUntil(() -> comments(list).size() == 23, 10000));
        // A set drops repeats, so 23 distinct texts among 23 items means no page was loaded twice.
        assertEquals("each comment once", 23, new java.util.HashSet<>(comments(list)).size());
    }

    /** The comment texts of the list's rows, read from the adapter's items. */
    private static java.util.List<String> comments(BunRecycleView list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Adapter items of any other type are skipped, so only comment rows are counted.
        for (Object item : list.getItems()) {
            if (item instanceof com.DraleRel.message.system.bean.InteractiveMsg) {
                texts.add(((com.DraleRel.message.system.bean.InteractiveMsg) item).comment_content);
            }
        }
        return texts;
    }
}
