package com.DraleRel.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import backend.DetailSeed;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.comment.CommentPanelTest;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** A mood's link (as a notice or push carries it) opens the mood's detail at its top, which loads the mood and then its comments from the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoodDetailTest {

    @Test
    public void moodLinkOpensTheMoodWithItsComments() throws Exception {
        String eva = Seed.user(AppTestRunner.server(), "Eva");
        String mood = HomeSeed.mood(AppTestRunner.server(), eva, 1, "Feeling blue on a rainy Monday");
        for (String c : new String[] {"Hugs", "Same here", "Rain is nice", "Cheer up"}) {
            DetailSeed.comment(AppTestRunner.server(), mood, eva, c);
        }
        DetailSeed.comment(AppTestRunner.server(), mood, eva, "Tomorrow will be sunny");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();

        assertTrue(SchemeRouter.openScheme(main, "wgris://com.dralerel.wegoo/mooddetail?feedid=" + mood));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        ResolveInfo info = main.getPackageManager().resolveActivity(next, 0);
        assertNotNull("the manifest takes " + next, info);
        next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Activity d = Robolectric.buildActivity(MoodDetailActivity.class, next).setup().get();
        // the comments are asked for once the mood itself has come from the server (anonymous/mooddetail)
        assertTrue("the mood's comment shows: " + CommentPanelTest.listTexts(d), Ui.waitUntil(() -> CommentPanelTest.listTexts(d)
                .contains("Tomorrow will be sunny"), 10000));
        Ui.savePng(d, "mood_detail");
        // the page opens at its top: the mood shows whole, below the title bar
        android.widget.TextView text = Ui.find(d.getWindow().getDecorView(), "Feeling blue on a rainy Monday");
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the mood shows whole", text != null && text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight());
    }
}
