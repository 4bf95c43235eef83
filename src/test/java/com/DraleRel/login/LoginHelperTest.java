/*
 * Checks the login flows against the test server. One test checks that the guest login done at
 * start yields a token whose user the server returns from users/getUserInfo. The other saves a
 * full login whose token the server does not know, runs autoLogin, and expects a new guest login
 * and the login-expired toast. serverUser performs that server check and is package-visible, so
 * other login tests can compare the user they hold with the one the server holds.
 */
package com.DraleRel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.DraleRel.R;
import com.DraleRel.login.model.LoginInfo;
import com.DraleRel.login.user.User;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.utils.GsonUtils;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The start's guest login and the token refresh that the server answers 410. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginHelperTest {

    @Test
    public void startSignsInAsGuestWithATokenTheServerKnows() throws Exception {
        // MainApplication.initLogin runs LoginHelper.autoLogin on the background executor.
        assertTrue("guest login at start", Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000));
        // By the time the token is read, the guest flag is already set by the wait above.
        String token = User.getInstance().getAuthToken();
        // A guest still has a non-empty token, and is not counted as a full login.
        assertFalse(token.isEmpty());
        assertFalse(User.getInstance().isLogin());
        assertTrue("server knows the user of the token",
                serverUser(token).contains("\"id\":\"" + User.getInstance().getId() + "\""));
    }

    @Test
    public void refreshOfAnUnknownTokenAnswered410FallsBackToGuest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000));
        // This one-second pause, with a condition that is never true, lets the start's login
        // finish before the test writes over the saved login.
        Ui.waitUntil(() -> false, 1000);
        // A full login the server no longer knows, saved by an earlier run.
        LoginInfo stale = GsonUtils.fromJson("{\"auth_token\":\"unknown-token\",\"user\":{\"id\":\"1\",\"name\":\"Old\",\"status\":0}}",
                LoginInfo.class);
        // Stores a full login for user "1" with a token the server has never issued, so autoLogin
        // starts from it.
        LoginHelper.getInstance().saveLoginInfo(stale);
        // Clears earlier toasts, so the latest toast checked below can only come from this
        // autoLogin.
        ShadowToast.reset();

        LoginHelper.getInstance().autoLogin();

        // The guest flag alone could still be true from before, so the wait also requires that the
        // unknown token has been replaced.
        assertTrue("back to guest", Ui.waitUntil(() -> User.getInstance().isGuestLogin()
                && !"unknown-token".equals(User.getInstance().getAuthToken()), 20000));
        assertFalse(User.getInstance().isLogin());
        assertEquals(app.getString(R.string.login_expired), ShadowToast.getTextOfLatestToast());
        String token = User.getInstance().getAuthToken();
        // The stale id "1" must be gone; the id must be the new guest's, as the server reports it
        // for the new token.
        assertNotEquals("1", User.getInstance().getId());
        assertTrue(serverUser(token).contains("\"id\":\"" + User.getInstance().getId() + "\""));
    }

    /** What the server answers users/getUserInfo for the token (the user it holds for it). */
    static String serverUser(String token) throws Exception {
        // The server identifies the user from the token sent in the QnmAuth request header.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + "localhost:" + AppTestRunner.PORT
                + "/users/getUserInfo").openConnection();
        c.setRequestProperty("QnmAuth", token);
        // For codes of 400 and up, HttpURLConnection's getInputStream throws, so the error stream
        // is read instead. The body is returned in either case.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
