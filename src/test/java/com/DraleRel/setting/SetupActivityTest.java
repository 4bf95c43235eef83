/*
 * One Robolectric test makes sure a fully signed-in user exists, signing in with Facebook through
 * LoginHelper when start-up left only a guest. It then taps logout on the settings screen. It
 * expects the screen to finish, the full login to end and a guest login to follow with a different
 * token. Finally it sends that token to the server's getUserInfo path to check that the server
 * accepts it.
 */
package com.DraleRel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import signin.LocalSignIn;

/** Logout from the settings screen ends the full login and signs in as a guest again. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SetupActivityTest {

    @Test
    public void logoutEndsTheLoginAndGoesBackToGuest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Either login state means the app's start-up sign-in has finished.
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        // The condition never holds, so this only lets one more second pass before the login state
        // is read.
        Ui.waitUntil(() -> false, 1000);
        // Only a guest start leads to the Facebook sign-in, so both starting states reach the same
        // signed-in point.
        if (!User.getInstance().isLogin()) {
            // Set-up: the user has signed in with Facebook.
            LoginHelper.getInstance().loginWithFacebook(
                    AuthInfoWrapper.parse(LocalSignIn.facebookLogin(app, null)).fbAuthInfo, true, null, null);
            assertTrue(Ui.waitUntil(() -> User.getInstance().isLogin(), 20000));
        }
        // Kept to check later that logout replaces the token rather than reusing it.
        String userToken = User.getInstance().getAuthToken();

        Navigator.openSetup(app);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View logout = setup.findViewById(R.id.logout_tv);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // The user scrolls the settings down to it.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        Ui.tap(logout);

        // The finish happens at once on the tap, while the guest sign-in that follows is awaited
        // below.
        assertTrue(setup.isFinishing());
        assertFalse(User.getInstance().isLogin());
        assertTrue("guest again", Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000));
        String guestToken = User.getInstance().getAuthToken();
        assertNotEquals(userToken, guestToken);
        // The request goes straight to the server's port, outside the app's own client, so a 200
        // shows the server itself accepts the token sent in the QnmAuth header.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + "localhost:" + AppTestRunner.PORT
                + "/users/getUserInfo").openConnection();
        c.setRequestProperty("QnmAuth", guestToken);
        assertEquals("server knows the guest token", 200, c.getResponseCode());
    }
}
