package com.DraleRel.author.others;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import backend.HomeSeed;
import backend.PeopleSeed;
import backend.Seed;
import com.DraleRel.R;
import com.DraleRel.author.mine.FollowListActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** D12: a followed user's page (opened from the following list) shows the user's posts, its chat button
 * opens the chat and its follow button unfollows on the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthorProfileTest {

    @Test
    public void followedUsersPageShowsPostsOpensChatAndUnfollows() {
        String yago = Seed.user(AppTestRunner.server(), "Yago");
        Seed.textPost(AppTestRunner.server(), yago, "Yago climbed the red mountain");
        Seed.textPost(AppTestRunner.server(), yago, "Yago baked rye bread");
        Robolectric.buildActivity(com.DraleRel.MainActivity.class).setup();
        MessageCenterTest.signIn("Xiomara");
        String me = User.getInstance().getId();
        HomeSeed.follow(AppTestRunner.server(), me, yago);
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openFollowingList(app, me);
        Activity list = Robolectric.buildActivity(FollowListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(Ui.waitUntil(() -> Ui.find(list.getWindow().getDecorView(), "Yago") != null, 10000));

        View row = Ui.find(list.getWindow().getDecorView(), "Yago");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ActivityController<Activity> author = Ui.follow(list);
        assertNotNull("the user's page opens", author);
        Activity page = author.get();
        assertTrue(page instanceof AuthorInfoActivity);
        assertTrue("the posts show: " + Ui.texts(page), Ui.waitUntil(() -> Ui.texts(page).contains("Yago climbed the red mountain")
                && Ui.texts(page).contains("Yago baked rye bread"), 10000));

        assertTrue("the chat button shows for a followed user", Ui.waitUntil(() -> page.findViewById(R.id.header_chat) != null
                && page.findViewById(R.id.header_chat).getVisibility() == View.VISIBLE, 10000));
        page.findViewById(R.id.header_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertNotNull("the chat opens", chat);
        assertTrue(chat.toString(), chat.getComponent().getClassName().endsWith("LemonChatActivity"));
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains(yago));

        page.findViewById(R.id.auth_follow_op).performClick();
        assertTrue("the unfollow reaches the server", Ui.waitUntil(() -> !PeopleSeed.isFollowing(AppTestRunner.server(), me, yago), 10000));
    }
}
