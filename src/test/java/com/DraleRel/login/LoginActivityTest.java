package com.DraleRel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.DraleRel.R;
import com.DraleRel.author.mine.LicenseActivity;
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

/** The login screen's agreement links open their pages, and it signs in with Facebook through the sign-in stand-in and the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {

    @Test
    public void agreementLinkOpensItsPageAndFacebookSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's login (guest, or the refreshed login of an earlier run) settles first.
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        Ui.waitUntil(() -> false, 1000);
        Navigator.openLogin(app, new LoginFrom("me"), "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        TextView agreement = login.findViewById(R.id.agreement_tv);
        tapPhrase(agreement, login.getString(R.string.agreement_user));
        Intent license = shadowOf(login).getNextStartedActivity();
        assertEquals("the user agreement opens", LicenseActivity.class.getName(), license.getComponent().getClassName());
        assertEquals("user", license.getStringExtra("page"));

        Ui.tap(login.findViewById(R.id.face_book_login));

        assertTrue("screen closes after the server login", Ui.waitUntil(login::isFinishing, 20000));
        assertTrue("full login", User.getInstance().isLogin());
        String token = User.getInstance().getAuthToken();
        assertTrue(LoginHelperTest.serverUser(token).contains("\"id\":\"" + User.getInstance().getId() + "\""));
    }

    /** Taps the link the shown text holds over the phrase (Robolectric measures no glyphs, so no touch point). */
    private static void tapPhrase(TextView text, String phrase) {
        assertTrue("the agreement shows", text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
        int at = text.getText().toString().indexOf(phrase) + phrase.length() / 2;
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(at, at, ClickableSpan.class);
        assertEquals(phrase + " is a link", 1, links.length);
        links[0].onClick(text);
    }

    /** The next start finds a guest again (the server keeps the state of all tests). */
}
