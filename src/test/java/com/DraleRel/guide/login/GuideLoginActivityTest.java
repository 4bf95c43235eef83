/*
 * Opens GuideLoginActivity the way the splash does, through Navigator.openGuideLogin, and checks
 * its two exits. The iv_fb sign-in must end in a full login, while skip must leave the user a
 * guest and go to main.
 */
package com.DraleRel.guide.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.author.mine.UserInfoEditActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The welcome login the splash opens (server answer open=6): Facebook sign-in, or skip to main. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GuideLoginActivityTest {

    private GuideLoginActivity openAsTheSplashDoes() {
        Application app = RuntimeEnvironment.getApplication();
        // Either login state will do, as long as the app has settled on one within 20 seconds.
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        // The condition never holds, so this is a fixed one-second pause whose result is ignored.
        Ui.waitUntil(() -> false, 1000);
        Navigator.openGuideLogin(app);
        // openGuideLogin starts from the application, so the intent is taken from the
        // application's shadow and handed to the activity builder.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GuideLoginActivity.class, intent).setup().get();
    }

    @Test
    public void facebookSignsInAndLeadsOn() throws Exception {
        GuideLoginActivity guide = openAsTheSplashDoes();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.skip).getVisibility());

        guide.findViewById(R.id.iv_fb).performClick();

        // Sign-in runs asynchronously; the guide finishes once it is done, within up to 20
        // seconds.
        assertTrue(Ui.waitUntil(guide::isFinishing, 20000));
        assertTrue("full login", User.getInstance().isLogin());
        String next = shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
        // Either the main screen or the profile edit screen is accepted as the next step.
        assertTrue(next, Arrays.asList(MainActivity.class.getName(), UserInfoEditActivity.class.getName()).contains(next));
    }

    @Test
    public void skipGoesToMainAsGuest() {
        GuideLoginActivity guide = openAsTheSplashDoes();

        guide.findViewById(R.id.skip).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(User.getInstance().isLogin());
    }
}
