/*
 * Tests the signed-in user's following and followers lists and unfollowing from them. The server
 * is seeded so the user follows two people and is followed by a third, then each list is opened
 * through Navigator, and the followers list a third time through a deep link with no user in it.
 * An unfollow tapped in the following list is checked against the server's follow data, leaving
 * the other follow in place.
 */
package com.DraleRel.author.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import backend.HomeSeed;
import backend.PeopleSeed;
import backend.Seed;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.Collection;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The own following and followers lists (as the profile header's counts open them); unfollowing from the list reaches the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FollowListTest {

    @Test
    public void followingAndFollowersShowAndUnfollowReachesTheServer() {
        // Three users: the signed-in one follows the first two, and the third follows them back.
        String teodoro = Seed.user(AppTestRunner.server(), "Teodoro");
        String ulises = Seed.user(AppTestRunner.server(), "Ulises");
        String valentina = Seed.user(AppTestRunner.server(), "Valentina");
        Robolectric.buildActivity(com.DraleRel.MainActivity.class).setup();
        MessageCenterTest.signIn("Rosalind");
        String me = User.getInstance().getId();
        HomeSeed.follow(AppTestRunner.server(), me, teodoro);
        HomeSeed.follow(AppTestRunner.server(), me, ulises);
        HomeSeed.follow(AppTestRunner.server(), valentina, me);
        Application app = RuntimeEnvironment.getApplication();

        Navigator.openFollowingList(app, me);
        Activity following = Robolectric.buildActivity(FollowListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The following list must show both followed users and not the follower.
        assertTrue("the followed users show: " + Ui.texts(following), Ui.waitUntil(() -> Ui.texts(following).contains("Teodoro")
                && Ui.texts(following).contains("Ulises") && !Ui.texts(following).contains("Valentina"), 10000));
        assertTrue(Ui.texts(following).contains(following.getString(R.string.follow_title)));

        // Climbs up from the name's view until the parent holds a follow button, which is that
        // user's row.
        View row = Ui.find(following.getWindow().getDecorView(), "Teodoro");
        while (row.findViewById(R.id.follow_btn) == null) {
            row = (View) row.getParent();
        }
        // Tapping the button on a followed row unfollows that user only.
        row.findViewById(R.id.follow_btn).performClick();
        assertTrue("the unfollow reaches the server", Ui.waitUntil(() -> !PeopleSeed.isFollowing(AppTestRunner.server(), me, teodoro), 10000));
        // The other follow must stay on the server.
        assertTrue(PeopleSeed.isFollowing(AppTestRunner.server(), me, ulises));

        Navigator.openFollowerList(app, me);
        Activity followers = Robolectric.buildActivity(FollowListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The followers list shows the follower and not the followed users.
        assertTrue("the follower shows: " + Ui.texts(followers), Ui.waitUntil(() -> Ui.texts(followers).contains("Valentina")
                && !Ui.texts(followers).contains("Ulises"), 10000));
        assertTrue(Ui.texts(followers).contains(followers.getString(R.string.follower_title)));

        // the followers deep link (no user in it) opens the signed-in user's own list
        com.DraleRel.navigation.SchemeRouter.openScheme(app,
                com.DraleRel.navigation.SchemeRouter.buildActionUri(app, R.string.action_activity_followerlist, ""));
        android.content.Intent link = shadowOf(app).getNextStartedActivity();
        Activity linked = Robolectric.buildActivity(FollowListActivity.class, link).setup().get();
        assertTrue("the own followers show: " + Ui.texts(linked), Ui.waitUntil(() -> Ui.texts(linked).contains("Valentina"), 10000));
    }
}
