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
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** P1: signed in, the publish screen opened as the app opens it (Navigator.openPublish) shows the media picker. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishScreenTest {

    private void signIn(Application app) {
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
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
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

        assertTrue("media picker shown", Ui.waitUntil(
                () -> publish.getSupportFragmentManager().findFragmentByTag("TAG_MEDIA") != null
                        && publish.findViewById(R.id.tv_camera) != null, 10000));
        assertNotNull(publish.findViewById(R.id.recycler));
        assertFalse(publish.isFinishing());
    }
}
