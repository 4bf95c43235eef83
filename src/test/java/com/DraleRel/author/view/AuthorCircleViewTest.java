/*
 * Checks that the circle strip loads circles for the author it is given, not for whoever is signed
 * in. Only the author Pilar gets the circle on the test server, and the viewer signed in is a
 * different user, Octavio. So finding the circle name proves that the strip used the author uid
 * set on it. The listener collects names from the loaded page into a list, and the test polls that
 * list until the name appears.
 */
package com.DraleRel.author.view;

import static org.junit.Assert.assertTrue;

import backend.ChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

/** An author page's circle strip loads the circles of that author, not of the viewer. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthorCircleViewTest {

    @Test
    public void circleStripLoadsTheAuthorsCircles() {
        // Pilar owns the circle, and the viewer signed in below does not, so a strip that used the
        // viewer's id would never return "Pilar's hikers".
        String pilar = Seed.user(AppTestRunner.server(), "Pilar");
        ChatSeed.circle(AppTestRunner.server(), pilar, "Pilar's hikers", "Weekend hikes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Octavio");
        AuthorCircleView circles = new AuthorCircleView(main, null);
        // loadData builds its request from this uid, so the uid has to be set before the load
        // starts.
        circles.setAuthorUid(pilar);
        List<String> names = new ArrayList<>();
        circles.loadData(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, true, new LoadListener<ListItem>() {
            @Override
            public void onStart(HttpLoader.HttpLoadPos loadPos) {
            }

            @Override
            public void onSuccess(PageResult<ListItem> itemResult, HttpLoader.HttpLoadPos loadPos) {
                for (ListItem item : itemResult.items) {
                    // Only CircleItem rows with isFollow set are counted, and any other ListItem
                    // kind on the page is skipped.
                    if (item instanceof AuthorCircleData.CircleItem && ((AuthorCircleData.CircleItem) item).isFollow) {
                        names.add(((AuthorCircleData.CircleItem) item).themeName);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg, HttpLoader.HttpLoadPos loadPos) {
            }

            @Override
            public void onComplete() {
            }
        });
        // The listener may be called after loadData returns, so the test polls for up to 10 s, and
        // the failure message prints whatever names did come.
        assertTrue("the author's circle comes: " + names, Ui.waitUntil(() -> names.contains("Pilar's hikers"), 10000));
    }
}
