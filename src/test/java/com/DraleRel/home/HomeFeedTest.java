package com.DraleRel.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** H1 + H3 + H4: the home tab of MainActivity shows the hot feed with the posts the server holds. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeFeedTest {

    @Test
    public void homeFeedShowsPostsTheServerHolds() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String bo = Seed.user(AppTestRunner.server(), "Bo");
        Seed.textPost(AppTestRunner.server(), ana, "Ana went to the sea");
        Seed.textPost(AppTestRunner.server(), bo, "Bo baked bread");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Ui.waitUntil(() -> {
            List<String> t = Ui.texts(main);
            return t.contains("Ana went to the sea") && t.contains("Bo baked bread");
        }, 15000);
        List<String> texts = Ui.texts(main);
        assertTrue(texts.toString(), texts.contains("Ana went to the sea"));
        assertTrue(texts.toString(), texts.contains("Bo baked bread"));
    }
}
