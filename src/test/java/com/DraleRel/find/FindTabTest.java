/*
 * Exercises the find tab's Find page against circles seeded on the test server. Both tests open
 * MainActivity, tap the second tab and then the Find sub-tab, and locate a circle's grid cell by
 * its topic_name text. They then climb to the enclosing RecyclerView. One test flings that list
 * with hand-made touch events and checks that Fresco's image pipeline is running again once the
 * list is idle. The other checks the sub-tab labels, the circle's two appearances, and the load
 * footer's full-row width, then taps the cell and opens CircleDetailActivity from the recorded
 * intent.
 */
package com.DraleRel.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import backend.CardSeed;
import backend.ChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The find tab's sub-tabs, and its Find page listing the server's busy circles, each opening the circle; its list loads images again once a fling comes to rest. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindTabTest {

    /**
     * Depth-first search returning the first view in child order that has the topic_name id and
     * exactly the text; matching on the id keeps other views with the same text out, and null
     * means none.
     */
    private static View cell(View v, String text) {
        if (v.getId() == R.id.topic_name && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = cell(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void findPageLoadsImagesAgainOnceAFlungListComesToRest() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        // Eight circles with one post each make the grid long enough to scroll and fling.
        for (int i = 0; i < 8; i++) {
            String circle = ChatSeed.circle(AppTestRunner.server(), ana, "Circle " + i, "About " + i);
            CardSeed.circlePost(AppTestRunner.server(), ana, circle, "Note " + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Ui.tap(main.findViewById(R.id.tab2));
        View root = main.getWindow().getDecorView();
        // The sub-tabs load after the tab switch, so the test waits for the Find label before
        // tapping it.
        assertTrue(Ui.waitUntil(() -> Ui.texts(root).contains("Find"), 10000));
        Ui.tap(root, "Find");
        assertTrue("the find page shows the circles: " + Ui.texts(root), Ui.waitUntil(() -> cell(root, "Circle 0") != null, 10000));
        View cell = cell(root, "Circle 0");
        // Climbs the parent chain from the cell until it reaches the RecyclerView that holds the
        // grid.
        while (!(cell instanceof androidx.recyclerview.widget.RecyclerView)) {
            cell = (View) cell.getParent();
        }
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView) cell;

        // a quick swipe up that lets go while moving: the list flies on, then comes to rest
        long t = android.os.SystemClock.uptimeMillis();
        // The swipe starts at the middle of the grid's width and 80% down its height.
        float x = grid.getWidth() / 2f;
        float y = grid.getHeight() * 0.8f;
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart, each 40 px higher: 200 px in 50 ms, or 4 px per ms, fast enough
        // for the release to start a fling.
        for (int i = 1; i <= 5; i++) {
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        // The release happens at the last move's point, so the finger is still moving when it lets
        // go and the list enters SETTLING.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y - 200, 0));
        assertEquals("the list flies on", androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_SETTLING, grid.getScrollState());
        assertTrue("the list comes to rest", Ui.waitUntil(() -> grid.getScrollState() == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE, 10000));
        // Fresco's image pipeline can be paused while a list scrolls; after the list reaches
        // SCROLL_STATE_IDLE it must no longer be paused.
        assertFalse("the images load again", com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isPaused());
    }

    @Test
    public void findPageListsBusyCirclesAndOpensOne() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String circle = ChatSeed.circle(AppTestRunner.server(), ana, "Night owls club", "For people awake at 3am");
        // Ten posts are added to one circle so that the Find page has a busy circle to list.
        for (int i = 0; i < 10; i++) {
            CardSeed.circlePost(AppTestRunner.server(), ana, circle, "Owl note " + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Ui.tap(main.findViewById(R.id.tab2));
        View root = main.getWindow().getDecorView();
        assertTrue("the sub-tabs show: " + Ui.texts(root), Ui.waitUntil(() -> {
            List<String> t = Ui.texts(root);
            return t.contains("Find") && t.contains("Live") && t.contains("Call") && t.contains("PK");
        }, 10000));

        Ui.tap(root, "Find");
        assertTrue("the find page shows the circle: " + Ui.texts(root), Ui.waitUntil(() -> {
            List<String> t = Ui.texts(root);
            int hot = t.indexOf("Hot topic");
            // The circle name must appear both before the "Hot topic" label (in the hashtag row)
            // and after it (in the grid), while "Hot hashtag" is shown.
            return t.indexOf("Hot hashtag") >= 0 && t.indexOf("Night owls club") < hot && t.lastIndexOf("Night owls club") > hot;
        }, 10000));

        // the grid cell (not the hashtag row above it)
        View cell = cell(root, "Night owls club");
        assertNotNull(cell);
        // Saves a screenshot of the page under the name find_page.
        Ui.savePng(main, "find_page");
        // the grid's load footer takes a full row
        View grid = cell;
        while (!(grid instanceof androidx.recyclerview.widget.RecyclerView)) {
            grid = (View) grid.getParent();
        }
        ((androidx.recyclerview.widget.RecyclerView) grid).scrollToPosition(((androidx.recyclerview.widget.RecyclerView) grid).getAdapter().getItemCount() - 1);
        View list = grid;
        assertTrue(Ui.waitUntil(() -> Ui.find(list, com.peldavo.gids.baselibs.UI.recyclerview.wrapper.BunFooterView.class) != null, 10000));
        // The footer spans a full row when its width equals the grid's width without its left and
        // right padding.
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(),
                Ui.find(grid, com.peldavo.gids.baselibs.UI.recyclerview.wrapper.BunFooterView.class).getWidth());
        ((androidx.recyclerview.widget.RecyclerView) grid).scrollToPosition(0);
        Ui.waitUntil(() -> false, 300);
        cell = cell(root, "Night owls club");
        Ui.tap(cell);
        // The tap's activity start is only recorded, so the test builds CircleDetailActivity from
        // that intent and waits for the circle's name.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CircleDetailActivity.class, next).setup().get();
        assertTrue("the circle opens: " + Ui.texts(page), Ui.waitUntil(() -> Ui.texts(page).contains("Night owls club"), 10000));
    }
}
