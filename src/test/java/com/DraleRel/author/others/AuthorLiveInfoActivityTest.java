/*
 * Robolectric test of AuthorLiveInfoActivity, built from the intent that LiveManager.openLink
 * queues on the application for a seeded host. It waits until the host's name and the call and
 * chat buttons show. It then checks that the follow button, the call button and the chat button
 * each start LoginActivity for a guest, and that the trend row starts an activity. Each tap's
 * intent is taken off the page's queue, so every check sees only its own intent.
 */
package com.DraleRel.author.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import backend.Seed;
import com.DraleRel.R;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The live-host page (opened from a live room's host link) shows the host's header, its trend rows and its call and chat buttons; a guest's call or chat asks to sign in. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthorLiveInfoActivityTest {

    @Test
    public void hostPageShowsTheHostAndGuestCallAsksToSignIn() throws Exception {
        String zoe = Seed.user(AppTestRunner.server(), "Zoraida");
        Seed.textPost(AppTestRunner.server(), zoe, "Zoraida sings on Fridays");
        Application app = RuntimeEnvironment.getApplication();
        LiveManager.getInstance().openLink(app, zoe, "Zoraida", "", true);
        // getNextStartedActivity removes the queued intent, so the page is built from exactly what
        // openLink asked to start.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        Activity page = Robolectric.buildActivity(AuthorLiveInfoActivity.class, open).setup().get();
        // The wait needs the name and both buttons at once, so the page is fully loaded before the
        // later taps.
        assertTrue("the host shows: " + Ui.texts(page), Ui.waitUntil(() -> Ui.texts(page).contains("Zoraida")
                && page.findViewById(R.id.btn_call).isShown() && page.findViewById(R.id.btn_chat).isShown(), 10000));
        Ui.networkIdle(5000);
        Ui.savePng(page, "author_live_page");

        // the settled page shows the host's header (its Follow asks a guest to sign in) and the trend row, which opens the post
        Ui.tap(page.findViewById(R.id.auth_follow_op));
        Intent login = shadowOf(page).getNextStartedActivity();
        // When nothing was started, the comparison gets null instead of throwing, so the assertion
        // reports a plain mismatch.
        assertEquals(LoginActivity.class.getName(), login == null ? null : login.getComponent().getClassName());
        // The trend row is found by the seeded post's text and tapped.
        Ui.tap(page.getWindow().getDecorView(), "Zoraida sings on Fridays");
        Intent post = shadowOf(page).getNextStartedActivity();
        assertNotNull("the trend opens its post", post);

        Ui.tap(page.findViewById(R.id.btn_call));
        // The call button may start the login screen a little later, so the queue is polled for up
        // to 3 s before the intent is taken.
        Ui.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 3000);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("calling asks to sign in", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Ui.tap(page.findViewById(R.id.btn_chat));
        Ui.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 3000);
        // The call check already removed its intent, so this one must come from the chat tap.
        next = shadowOf(page).getNextStartedActivity();
        assertNotNull("chatting asks to sign in", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
