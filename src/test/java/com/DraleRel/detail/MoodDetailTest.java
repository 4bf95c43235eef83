package com.DraleRel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import backend.DetailSeed;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.comment.CommentPanelTest;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** A mood's link (as a notice or push carries it) opens the mood's detail at its top, which loads the mood and then its comments from the server;
 * a mood that is gone, or a page left before the mood comes, shows nothing. */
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
        Activity d = Robolectric.buildActivity(MoodDetailActivity.class, moodLink(mood)).setup().get();
        // the comments are asked for once the mood itself has come from the server (anonymous/mooddetail)
        assertTrue("the mood's comment shows: " + CommentPanelTest.listTexts(d), Ui.waitUntil(() -> CommentPanelTest.listTexts(d)
                .contains("Tomorrow will be sunny"), 10000));
        Ui.savePng(d, "mood_detail");
        // the page opens at its top: the mood shows whole, below the title bar
        android.widget.TextView text = Ui.find(d.getWindow().getDecorView(), "Feeling blue on a rainy Monday");
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the mood shows whole", text != null && text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight());
    }

    @Test
    public void moodThatIsGoneOpensAnEmptyPage() throws Exception {
        String eva = Seed.user(AppTestRunner.server(), "Eva");
        String mood = HomeSeed.mood(AppTestRunner.server(), eva, 1, "Gone by now");
        Intent link = moodLink(mood);
        // an error no callback takes ends the app on a device
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try (AutoCloseable gone = DetailSeed.moodDetailEmpty(AppTestRunner.server())) {
            Activity d = Robolectric.buildActivity(MoodDetailActivity.class, link).setup().get();
            Ui.networkIdle(10000);
            assertTrue(errors.toString(), errors.isEmpty());
            assertNull("nothing of the mood shows", Ui.find(d.getWindow().getDecorView(), "Gone by now"));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void moodWithoutAuthorInfoShowsWithItsChatButton() throws Exception {
        String eva = Seed.user(AppTestRunner.server(), "Eva");
        String mood = HomeSeed.mood(AppTestRunner.server(), eva, 1, "Nobody knows it is me");
        Intent link = moodLink(mood);
        try (AutoCloseable anonymous = DetailSeed.moodDetailWithoutAuthor(AppTestRunner.server())) {
            Activity d = Robolectric.buildActivity(MoodDetailActivity.class, link).setup().get();
            assertTrue("the mood shows", Ui.waitUntil(() -> Ui.find(d.getWindow().getDecorView(), "Nobody knows it is me") != null, 10000));
            Ui.waitUntil(() -> false, 1500);
            assertTrue("its chat button shows", d.findViewById(R.id.btn_chat).isShown());
        }
    }

    @Test
    public void leavingBeforeTheMoodComesLeavesNoReceiver() throws Exception {
        String eva = Seed.user(AppTestRunner.server(), "Eva");
        String mood = HomeSeed.mood(AppTestRunner.server(), eva, 1, "Late answer");
        Intent link = moodLink(mood);
        int before = feedUpdateReceivers();
        // the server answers only once the user has left the page
        DetailSeed.answeringAfter(AppTestRunner.server(),
                () -> Robolectric.buildActivity(MoodDetailActivity.class, link).setup().pause().stop().destroy());
        Ui.networkIdle(10000);
        assertEquals("the page left takes no feed updates", before, feedUpdateReceivers());
    }

    /** How many receivers take the app's feed updates (local broadcasts). */
    private static int feedUpdateReceivers() throws ReflectiveOperationException {
        Map<?, ?> actions = (Map<?, ?>) Ui.field(
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mActions");
        List<?> receivers = (List<?>) actions.get("COM.DRALEREL.SOCIAL.RECEVIER.FEEDUPDATA");
        return receivers == null ? 0 : receivers.size();
    }

    /** The intent that the mood's link (wgris://.../mooddetail) starts, as the manifest resolves it. */
    private static Intent moodLink(String mood) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(SchemeRouter.openScheme(main, "wgris://com.dralerel.wegoo/mooddetail?feedid=" + mood));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        ResolveInfo info = main.getPackageManager().resolveActivity(next, 0);
        assertNotNull("the manifest takes " + next, info);
        next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return next;
    }
}
