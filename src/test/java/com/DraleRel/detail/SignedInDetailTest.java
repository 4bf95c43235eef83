/*
 * Runs two signed-in flows against the shared test server, each signing a named user in after
 * MainActivity is up. The first taps a text post, follows into its detail screen, types a comment
 * into the editor and sends it, then checks the comment list and the server's stored comments. The
 * second taps the author's name, follows into AuthorInfoActivity, taps its follow button and
 * checks both sides of the follow on the server. Both flows also assert that no LoginActivity was
 * started. serverHasComment and followersOf read the server's in-memory model by reflection while
 * holding the model's monitor.
 */
package com.DraleRel.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** A signed-in user's comment typed on a post's detail screen reaches the server and shows in its comment list;
 * a follow from the author page reaches the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignedInDetailTest {

    @Test
    public void signedInCommentShowsOnTheDetailAndReachesTheServer() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana sailed to the island");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The sign-in happens after the main screen is set up, and the next assertion confirms the
        // session before any tap depends on it.
        MessageCenterTest.signIn("Pablo");
        assertTrue(User.getInstance().isLogin());
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Ana sailed to the island") != null, 15000));

        Ui.tap(Ui.find(main.getWindow().getDecorView(), "Ana sailed to the island"));
        // The result of this wait is not checked; the assertNotNull on the followed controller is
        // what fails when no screen opened.
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        ActivityController<Activity> detail = Ui.follow(main);
        assertNotNull("a detail screen opens", detail);
        Activity d = detail.get();
        assertTrue(Ui.texts(d).toString(), Ui.waitUntil(() -> Ui.texts(d).contains("Ana sailed to the island"), 10000));

        // The bottom bar's edit text only opens the editor; the 500 ms pause lets it appear before
        // comment_edit_view is looked up.
        Ui.tap(d.findViewById(R.id.comment_bottom).findViewById(R.id.edit_text));
        Ui.waitUntil(() -> false, 500);
        EditText input = d.findViewById(R.id.comment_edit_view);
        assertNotNull("the comment editor opens", input);
        input.setText("What a trip");
        Ui.tap(d.findViewById(R.id.send_comment));

        // Polls for up to 10 seconds, since the send goes through the server before the list can
        // show the comment.
        assertTrue("the comment shows: " + Ui.texts(d),
                Ui.waitUntil(() -> Ui.texts(d).contains("What a trip"), 10000));
        // The server is checked only once, right after the list shows the comment, not polled.
        assertTrue("the server has it", serverHasComment(post, "What a trip"));
        // peekNextStartedActivity leaves the intent queued; an intent with no component also
        // passes this check.
        Intent next = Shadows.shadowOf(d).peekNextStartedActivity();
        assertFalse("no sign-in asked", next != null && next.getComponent() != null
                && next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    /** A signed-in user's follow from the author page reaches the server (the follower's and the author's lists). */
    @Test
    public void signedInFollowFromTheAuthorPageReachesTheServer() throws Exception {
        String marisol = Seed.user(AppTestRunner.server(), "Marisol");
        Seed.textPost(AppTestRunner.server(), marisol, "Marisol painted the harbour");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Tomas");
        // The signed-in id is read now because both follow checks below are keyed on it.
        String me = User.getInstance().getId();
        // Waits for "Marisol" anywhere on screen, and the tap goes to the first view that carries
        // that text.
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Marisol") != null, 15000));

        Ui.tap(Ui.find(main.getWindow().getDecorView(), "Marisol"));
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> author = Ui.follow(main);
        assertNotNull("the author page opens", author);
        Activity page = author.get();
        assertTrue(page instanceof com.DraleRel.author.others.AuthorInfoActivity);
        assertTrue("the author's info shows: " + Ui.texts(page), Ui.waitUntil(() -> Ui.texts(page).contains("Marisol")
                && page.findViewById(R.id.auth_follow_op) != null
                && page.findViewById(R.id.auth_follow_op).isShown(), 10000));
        // A fixed one-second pause after the follow button shows, before it is tapped.
        Ui.waitUntil(() -> false, 1000);

        Ui.tap(page.findViewById(R.id.auth_follow_op));
        // Polls the follower's side for up to 10 seconds; followersOf then checks the author's
        // side once.
        assertTrue("the follow reaches the server: " + Ui.texts(page), Ui.waitUntil(() -> backend.PeopleSeed.isFollowing(AppTestRunner.server(), me, marisol), 10000));
        assertTrue("the author has the follower", followersOf(marisol).contains(me));
        Intent next = Shadows.shadowOf(page).peekNextStartedActivity();
        assertFalse("no sign-in asked", next != null && next.getComponent() != null
                && next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    /**
     * Collects the id of every user in the model's users map whose following collection contains
     * uid, scanning under the model's monitor; the result is empty when nobody follows.
     */
    private static java.util.List<String> followersOf(String uid) throws ReflectiveOperationException {
        java.util.List<String> out = new java.util.ArrayList<>();
        Object model = Ui.field(AppTestRunner.server(), "model");
        synchronized (model) {
            for (Object u : ((Map<?, ?>) Ui.field(model, "users")).values()) {
                if (((java.util.Collection<?>) Ui.field(u, "following")).contains(uid)) {
                    out.add((String) Ui.field(u, "id"));
                }
            }
        }
        return out;
    }

    /** The next start finds a guest again (the server keeps the state of all tests). */

    private static boolean serverHasComment(String feedId, String text) throws ReflectiveOperationException {
        // Returns true on the first stored comment whose feedId and text both equal the arguments;
        // duplicates make no difference, and it returns false when none match.
        Object model = Ui.field(AppTestRunner.server(), "model");
        synchronized (model) {
            for (Object c : ((Map<?, ?>) Ui.field(model, "comments")).values()) {
                if (feedId.equals(Ui.field(c, "feedId")) && text.equals(Ui.field(c, "text"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
