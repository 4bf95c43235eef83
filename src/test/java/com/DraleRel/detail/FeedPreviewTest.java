/*
 * Drives the home feed against the test server: it seeds a user, a picture post and one comment,
 * starts MainActivity and waits for the post's card. It then scrolls, taps that card's comment
 * button and expects a SliderRightFeedDetailLayout over the feed that shows the seeded comment.
 * From the preview, a tap on the author's name must start AuthorInfoActivity. Back must hide the
 * preview while MainActivity keeps running.
 */
package com.DraleRel.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.detail.view.SliderRightFeedDetailLayout;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The comment button of a home picture card opens the post's comments in place, over the feed; back closes them. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPreviewTest {

    @Test
    public void commentButtonOpensThePreviewInPlaceAndBackClosesIt() throws Exception {
        // The returned user id becomes the post's author and the post id becomes the comment's
        // target, so the seeding must run in this order.
        String olga = Seed.user(AppTestRunner.server(), "Olga");
        String post = DetailSeed.mediaPost(AppTestRunner.server(), olga, "pics", "Olga painted a fox", "",
                "https://localhost:" + AppTestRunner.PORT + "/files/fox.jpg");
        DetailSeed.comment(AppTestRunner.server(), post, olga, "Foxes are clever");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Everything below assumes the card is laid out, so the test first waits up to 15000 ms
        // for the feed to bring the post from the server.
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Olga painted a fox") != null, 15000));
        View card = cardOf(Ui.find(main.getWindow().getDecorView(), "Olga painted a fox"));
        Ui.find(main.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class).scrollBy(0, 250); // the user scrolls to the card's buttons
        // The condition is always false, so this is a fixed 300 ms pause that lets the scrolled
        // list settle before the tap.
        Ui.waitUntil(() -> false, 300);
        Ui.tap(card.findViewById(R.id.comment));

        // Polls for up to 10 seconds because the comments arrive over the network after the tap;
        // on failure the message lists every text on screen.
        assertTrue("the preview shows the comments: " + Ui.texts(main), Ui.waitUntil(() -> {
            SliderRightFeedDetailLayout p = Ui.find(main.getWindow().getDecorView(), SliderRightFeedDetailLayout.class);
            return p != null && p.isShown() && Ui.texts(p).contains("Foxes are clever");
        }, 10000));
        Ui.savePng(main, "feed_preview");
        // The name is looked up inside the preview, not in the feed, so the started activity
        // proves the preview's own header is wired.
        Ui.tap(Ui.find(main.getWindow().getDecorView(), SliderRightFeedDetailLayout.class).findViewById(R.id.name));
        // getNextStartedActivity takes the queued intent off the queue, so the back press below is
        // checked apart from it.
        android.content.Intent author = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue("the author's name opens the page: " + author, author != null && author.getComponent().getClassName().endsWith("AuthorInfoActivity"));
        main.onBackPressed();
        Ui.waitUntil(() -> false, 1000);
        SliderRightFeedDetailLayout p = Ui.find(main.getWindow().getDecorView(), SliderRightFeedDetailLayout.class);
        // A preview that is gone (null) and one that is still attached but hidden both pass.
        assertFalse("back closes it", p != null && p.isShown());
        assertFalse("the activity stays", main.isFinishing());
    }

    /**
     * Walks up from the caption's view until it reaches a view whose subtree holds R.id.comment,
     * which is that card; if no ancestor has one, it stops at the last View parent and returns it.
     */
    private static View cardOf(View v) {
        View c = v;
        while (c.getParent() instanceof View && c.findViewById(R.id.comment) == null) {
            c = (View) c.getParent();
        }
        return c;
    }

}
