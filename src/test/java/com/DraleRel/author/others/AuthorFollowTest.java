/*
 * Robolectric test that opens an author's page from the home feed while the app is still signed in
 * as a guest. A seeded post makes the author's name appear on a home card. Tapping the name starts
 * AuthorInfoActivity, and tapping its follow button must start LoginActivity. The test then reads
 * the server's model through reflection to confirm that no account follows the author.
 */
package com.DraleRel.author.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.Collection;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** The author's name on a home card opens the author page, whose follow button sends a guest to sign-in first. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthorFollowTest {

    @Test
    public void guestFollowFromTheAuthorPageAsksToSignIn() throws Exception {
        // The author and the post are seeded before launch, so the first home load already
        // contains the card.
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        Seed.textPost(AppTestRunner.server(), ana, "Ana went to the sea");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        boolean shown = Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Ana") != null, 15000);
        assertTrue(Ui.texts(main).toString(), shown);

        Ui.tap(Ui.find(main.getWindow().getDecorView(), "Ana"));
        // peekNextStartedActivity looks without removing, so the intent stays queued for Ui.follow
        // to build the page from.
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> author = Ui.follow(main);
        assertNotNull("the author page opens", author);
        Activity page = author.get();
        assertTrue(page instanceof AuthorInfoActivity);
        // The follow button is looked up only after the page has had time to show its header.
        Ui.waitUntil(() -> page.findViewById(R.id.auth_follow_op) != null, 5000);

        // a guest's follow goes to sign-in first (LemonFollowButton → LoginHelper.checkLogin)
        Ui.tap(page.findViewById(R.id.auth_follow_op));
        Ui.waitUntil(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null, 5000);
        // peek leaves the intent queued, unlike getNextStartedActivity.
        Intent next = Shadows.shadowOf(page).peekNextStartedActivity();
        assertNotNull("following opens sign-in", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Starting sign-in is not enough on its own: the server must also record no follow at all.
        assertFalse("no follow reaches the server", someoneFollows(ana));
    }

    /** Whether a user on the backend stand-in follows uid (read from its state). */
    private static boolean someoneFollows(String uid) {
        try {
            Object model = Ui.field(AppTestRunner.server(), "model");
            synchronized (model) {
                for (Object user : ((Map<?, ?>) Ui.field(model, "users")).values()) {
                    if (((Collection<?>) Ui.field(user, "following")).contains(uid)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
