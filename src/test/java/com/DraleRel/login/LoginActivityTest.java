package com.DraleRel.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.DraleRel.R;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** C15: the login screen signs in with Facebook through the sign-in stand-in and the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {

    @Test
    public void facebookButtonSignsInAndClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's login (guest, or the refreshed login of an earlier run) settles first.
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        Ui.waitUntil(() -> false, 1000);
        Navigator.openLogin(app, new LoginFrom("me"), "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        login.findViewById(R.id.face_book_login).performClick();

        assertTrue("screen closes after the server login", Ui.waitUntil(login::isFinishing, 20000));
        assertTrue("full login", User.getInstance().isLogin());
        String token = User.getInstance().getAuthToken();
        assertTrue(LoginManager2Test.serverUser(token).contains("\"id\":\"" + User.getInstance().getId() + "\""));
    }

    /** The next start finds a guest again (the server keeps the state of all tests). */
}
