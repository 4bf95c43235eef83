package com.DraleRel.home.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import backend.ChatSeed;
import backend.HomeSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** H11: the Socializing tab lists the user's circles in its header and, on refresh, the social feed; a guest is asked to log in where the config says so. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SocialFragmentTest {

    @Test
    public void showsMyCirclesAndTheSocialFeed() {
        MainActivity main = HomeScreen.open();
        MessageCenterTest.signIn("Yago");
        String me = User.getInstance().getId();
        String circle = ChatSeed.circle(AppTestRunner.server(), me, "Knitting circle", "We knit");
        HomeSeed.post(AppTestRunner.server(), me, circle, "text", "Yago finished a sock");

        HomeScreen.tapTab(main, "Socializing");
        List<String> texts = HomeScreen.waitFor(main, SocialFragment.class, "Knitting circle");
        assertTrue(texts.toString(), texts.contains("Knitting circle"));

        // Tapping the Home tab again (not within two seconds of the last tap) refreshes the page shown.
        Ui.waitUntil(() -> false, 2100);
        main.findViewById(R.id.tab1).performClick();
        texts = HomeScreen.waitFor(main, SocialFragment.class, "Yago finished a sock");
        assertTrue(texts.toString(), texts.contains("Yago finished a sock"));
    }

    @Test
    public void guestIsAskedToLogInWhenMatchLoginIsOn() {
        MainActivity main = HomeScreen.open();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(main.getString(R.string.fbr_match_login), (Object) 1));
        HomeScreen.tapTab(main, "Socializing");
        Ui.waitUntil(() -> false, 2100);
        main.findViewById(R.id.tab1).performClick();

        Ui.waitUntil(() -> HomeScreen.startedLater(main) != null, 10000);
        Intent login = HomeScreen.started(main);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @After
    public void defaultMatchLogin() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(RuntimeEnvironment.getApplication().getString(R.string.fbr_match_login), (Object) 0));
    }
}
