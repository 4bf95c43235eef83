/*
 * Starts MainActivity and asks Navigator to open two picture URLs at index 1, then follows the
 * started intent into the viewer. It checks that the pics_pager holds two pages, sits on the
 * second, and shows the "2/2" label. find searches the view tree depth-first for that pager.
 */
package com.DraleRel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** A post's pictures open full screen at the tapped one, and the viewer pages through all of them. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MediaViewerTest {

    @Test
    public void picturesOpenFullScreenAtTheTappedOne() {
        String a = "https://localhost:" + AppTestRunner.PORT + "/files/beach.jpg";
        String b = "https://localhost:" + AppTestRunner.PORT + "/files/dunes.jpg";
        // MainActivity is built directly, with no home feed loaded, because only its context is
        // needed to start the viewer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The index is zero-based, so 1 picks the second URL, dunes.jpg.
        Navigator.openMediaList(main, Arrays.asList(a, b), 1, HomeItemType.TYPE_PICS2);
        ActivityController<Activity> viewer = Ui.follow(main);
        assertNotNull("the viewer opens", viewer);
        Activity v = viewer.get();
        assertTrue(v instanceof FullScreenMediaActivity);
        ViewPager pager = find(v.getWindow().getDecorView());
        assertNotNull("the picture pager shows", pager);
        // The adapter may be set after the activity's setup, so the test waits for it to be set
        // and to hold both pictures.
        assertTrue(Ui.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
        assertEquals("at the tapped picture", 1, pager.getCurrentItem());
        // The label is one-based: item 1 is shown as "2", out of a count of 2.
        assertTrue("the index shows: " + Ui.texts(v), Ui.texts(v).contains("2/2"));
    }

    /**
     * Returns the first match in a pre-order walk, or null when the tree has none.
     */
    private static ViewPager find(View v) {
        // Both the type and the id must match, so a ViewPager with another id is passed over.
        if (v instanceof ViewPager && v.getId() == R.id.pics_pager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in order, and the first match found in any subtree ends the
            // search.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
