package com.DraleRel.circle.group;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        detail.findViewById(R.id.member_title).performClick();

        ActivityController<CircleGroupActivity> group = Ui.follow(detail);
        assertNotNull("member list opens", group);
        CircleGroupActivity screen = group.get();
        assertTrue("members show: " + Ui.texts(screen), Ui.waitUntil(() -> {
            List<String> texts = Ui.texts(screen);
            return texts.contains("Ines") && texts.contains("Jon");
        }, 10000));
    }
}
