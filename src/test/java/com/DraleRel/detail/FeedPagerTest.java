/*
 * Runs picture and video posts from the home feed through the full-screen detail pager. The first
 * test puts two posts in one circle, opens the newer picture from the feed and uses its like, tip
 * and download buttons. It then pages to the video and checks that it plays and how its controls
 * and title are drawn. The second test checks that a page's comment button shows the post's
 * comments on its first tap. Pages are found in the pager's RecyclerView by adding the pager's
 * header count to the page index.
 */
package com.DraleRel.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import backend.CardSeed;
import backend.ChatSeed;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** A picture post opened from the home feed shows in the full-screen pager, where its like, tip and download
 * buttons work; the pager pages on to the circle's next post, a video, which plays. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPagerTest {

    @Test
    public void detailPagerPagesToTheNextPostOfTheCircle() throws Exception {
        String lola = Seed.user(AppTestRunner.server(), "Lola");
        String circle = ChatSeed.circle(AppTestRunner.server(), lola, "Swimmers", "We swim");
        String second = DetailSeed.mediaPost(AppTestRunner.server(), lola, "video", "Lola swam in the river",
                "https://localhost:" + AppTestRunner.PORT + "/files/river.jpg", "https://localhost:" + AppTestRunner.PORT + "/files/river.mp4");
        // The pause separates the two posts' creation times.
        Thread.sleep(5);
        // the picture is the newest post: it heads the home feed
        String first = DetailSeed.mediaPost(AppTestRunner.server(), lola, "pics", "Lola swam in the lake", "",
                "https://localhost:" + AppTestRunner.PORT + "/files/lake.jpg");
        // Both posts are placed in the circle, which is what lets the pager go from the picture on
        // to the video.
        DetailSeed.inTopic(AppTestRunner.server(), first, circle);
        DetailSeed.inTopic(AppTestRunner.server(), second, circle);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(Ui.texts(main).toString(), Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Lola swam in the lake") != null, 15000));

        Ui.tap(main.getWindow().getDecorView(), "Lola swam in the lake");
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        ActivityController<Activity> detail = Ui.follow(main);
        assertNotNull("a detail screen opens", detail);
        Activity d = detail.get();
        assertTrue(Ui.texts(d).toString(), Ui.waitUntil(() -> Ui.texts(d).contains("Lola swam in the lake"), 10000));
        BunPageRecycleView pager = Ui.find(d.getWindow().getDecorView(), BunPageRecycleView.class);
        assertNotNull("the detail pager shows", pager);
        RecyclerView list = pager.getRecyclerView();
        // Adapter positions count the pager's headers first, so page zero sits at the header
        // count.
        View firstPage = list.getLayoutManager().findViewByPosition(pager.getHeaderCount());
        Ui.tap(firstPage.findViewById(R.id.feed_lick_icon));
        // One liker on the server shows the tap sent a single like.
        assertTrue("the like reaches the server", Ui.waitUntil(() -> CardSeed.likers(AppTestRunner.server(), first).size() == 1, 10000));
        Ui.tap(firstPage.findViewById(R.id.feed_bonus));
        // getNextStartedActivity takes the tip screen's intent off the queue, so it is checked by
        // class name and never launched.
        Intent tip = Shadows.shadowOf(d).getNextStartedActivity();
        assertTrue("the tip sheet opens: " + tip, tip != null && tip.getComponent().getClassName().endsWith("BonusActivity"));
        Ui.tap(firstPage.findViewById(R.id.download_icon));
        // At least two items means the circle's next post has joined the first one in the pager.
        assertTrue("the circle's next post is loaded", Ui.waitUntil(() -> list.getAdapter().getItemCount() >= 2, 10000));

        // paged at once, before the app's delayed start (500 ms) has built the player engine
        list.smoothScrollToPosition(1);
        assertTrue("the next post is shown: " + Ui.texts(d), Ui.waitUntil(() -> pager.getCurrentPage() == 1, 10000));
        // Page one of the pager is at adapter position one plus the header count.
        View page = list.getLayoutManager().findViewByPosition(1 + pager.getHeaderCount());
        assertTrue(Ui.texts(page).toString(), Ui.texts(page).contains("Lola swam in the river"));
        // the video paged to plays (on mobile data once the user agrees)
        assertTrue("the video page gets the player", Ui.waitUntil(() -> Ui.find(page, DralerelPlayer.class) != null, 5000));
        DralerelPlayer player = Ui.find(page, DralerelPlayer.class);
        // On mobile data a "Continue" prompt may come first; whichever shows first ends the wait,
        // and the prompt is accepted only if it is there.
        Ui.waitUntil(() -> Ui.find(page, "Continue") != null || player.getPlayerEntity().isPlaying(), 5000);
        if (Ui.find(page, "Continue") != null) {
            Ui.tap(page, "Continue");
        }
        assertTrue("the video plays", Ui.waitUntil(() -> player.getPlayerEntity().isPlaying(), 10000));
        View back = player.findViewById(R.id.player_return);
        // The back button must be laid out (height above zero) and take less than half the
        // player's height.
        assertTrue("the back button sits in a corner, not over the video", back.getHeight() > 0 && back.getHeight() < player.getHeight() / 2);
        View progress = player.findViewById(R.id.bottom_progress);
        View controls = (View) progress.getParent();
        // The bar must span the control layer's full width, be under 10 px tall, and have its
        // bottom edge on the layer's bottom.
        assertTrue("the play progress is a thin bar along the bottom", progress.getWidth() == controls.getWidth()
                && progress.getHeight() < 10 && progress.getBottom() == controls.getHeight());
        // the white title reads on the video page: it lies on the black of the video, not on a see-through hole
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        View title = page.findViewById(R.id.feed_title);
        // The sampled row is the title's top, found by adding its parent's top to its own: with
        // the parent at 800 and the title 12 below it, the pixel at column 1, row 812 must be
        // opaque black.
        assertTrue("the title lies on black", shot.getPixel(1, ((View) title.getParent()).getTop() + title.getTop()) == Color.BLACK);
        Ui.savePng(d, "feed_pager_video");
    }

    /** The comment button of a page in the pager brings the post's comments at the first tap. */
    @Test
    public void aPagesCommentButtonShowsItsCommentsAtTheFirstTap() throws Exception {
        String lola = Seed.user(AppTestRunner.server(), "Lola");
        String bea = Seed.user(AppTestRunner.server(), "Bea");
        String post = DetailSeed.mediaPost(AppTestRunner.server(), lola, "pics", "Lola dived in the sea", "",
                "https://localhost:" + AppTestRunner.PORT + "/files/sea.jpg");
        DetailSeed.comment(AppTestRunner.server(), post, bea, "What a splash");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(Ui.texts(main).toString(), Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Lola dived in the sea") != null, 15000));
        Ui.tap(main.getWindow().getDecorView(), "Lola dived in the sea");
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        Activity d = Ui.follow(main).get();
        BunPageRecycleView pager = Ui.find(d.getWindow().getDecorView(), BunPageRecycleView.class);
        // The wait ends once the first page past the headers is laid out, so its comment button
        // exists to be tapped.
        assertTrue("the post shows", Ui.waitUntil(() -> pager.getRecyclerView().getLayoutManager().findViewByPosition(pager.getHeaderCount()) != null, 10000));
        View page = pager.getRecyclerView().getLayoutManager().findViewByPosition(pager.getHeaderCount());
        Ui.tap(page.findViewById(R.id.feed_comment_icon));
        // A single tap must bring the comment created above onto the screen.
        assertTrue("the comments show: " + Ui.texts(d), Ui.waitUntil(() -> Ui.find(d.getWindow().getDecorView(), "What a splash") != null, 10000));
    }

}
