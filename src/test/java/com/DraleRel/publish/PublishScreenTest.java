/*
 * Checks that the publish screen started through Navigator.openPublish by a signed-in user opens
 * on the media picker. A second test checks that it keeps exactly one media picker fragment after
 * being recreated. Each test first signs in through signIn, then takes the intent the navigator
 * started from the shadow application and builds the activity from that intent.
 */
package com.DraleRel.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.DraleRel.R;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.publish.newedition.PublishMediaFragment;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** Signed in, the publish screen opened as the app opens it (Navigator.openPublish) shows the media picker. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishScreenTest {

    /**
     * Waits up to 20 s for the app to settle as guest or signed in; if it is still not signed in,
     * opens the login screen and taps face_book_login, then requires the login screen to close and
     * the user to be signed in.
     */
    private void signIn(Application app) {
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        // A further second passes before isLogin is read, in case a sign-in is still under way.
        Ui.waitUntil(() -> false, 1000);
        if (User.getInstance().isLogin()) {
            return;
        }
        Navigator.openLogin(app, new LoginFrom("me"), "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.face_book_login).performClick();
        assertTrue(Ui.waitUntil(login::isFinishing, 20000));
        assertTrue(User.getInstance().isLogin());
    }

    @Test
    public void publishScreenOpensOnTheMediaPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);

        Navigator.openPublish(app, 100, "home", "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the navigator's intent, so any extras the navigator adds reach the screen.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

        assertTrue("media picker shown", Ui.waitUntil(
                () -> publish.getSupportFragmentManager().findFragmentByTag("TAG_MEDIA") != null
                        && publish.findViewById(R.id.tv_camera) != null, 10000));
        assertNotNull(publish.findViewById(R.id.recycler));
        assertFalse(publish.isFinishing());
    }

    /** Turning the phone rebuilds the screen, which keeps its one media picker. */
    @Test
    public void turnedPublishScreenKeepsOneMediaPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);

        Navigator.openPublish(app, 100, "home", "");
        ActivityController<PublishActivity> screen = Robolectric.buildActivity(
                PublishActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue("media picker shown", Ui.waitUntil(
                () -> screen.get().getSupportFragmentManager().findFragmentByTag("TAG_MEDIA") != null, 10000));

        // recreate destroys the activity and builds a new instance that restores its fragments; a
        // second media picker added on top would make the count 2.
        screen.recreate();
        Ui.waitUntil(() -> false, 2000); // the turned screen's look-up for a draft ends
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PublishMediaFragment).count());
    }
}
