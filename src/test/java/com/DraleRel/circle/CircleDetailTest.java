package com.DraleRel.circle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.ChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalIm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** M1 + M2: the circle screen shows a circle the server holds, and its join button joins it. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CircleDetailTest {

    @Test
    public void showsTheCircleAndJoinsIt() {
        String owner = Seed.user(AppTestRunner.server(), "Marta");
        String circle = ChatSeed.circle(AppTestRunner.server(), owner, "Gatos de Madrid", "Fotos de gatos");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = com.DraleRel.message.im.MessageCenterTest.signIn("Pablo").substring("wegoo_".length());

        Navigator.openCircleDetail(main, circle, "", "", false);
        ActivityController<CircleDetailActivity> detail = Screens.add(Ui.follow(main));
        assertNotNull(detail);
        CircleDetailActivity screen = detail.get();
        assertTrue("circle shows: " + Ui.texts(screen),
                Ui.waitUntil(() -> Ui.texts(screen).contains("Gatos de Madrid"), 10000));
        String join = screen.getString(R.string.circle_join);
        String joined = screen.getString(R.string.circle_joined);
        assertTrue("button says join: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains(join), 5000));
        screen.findViewById(R.id.tv_join).performClick();
        assertTrue("joined on the server",
                Ui.waitUntil(() -> ChatSeed.isMember(AppTestRunner.server(), circle, me), 10000));
        assertTrue("button says joined: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains(joined), 5000));
    }
}
