package com.DraleRel.home.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The Follow tab shows the posts of the authors the user follows; with none, people to follow. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowFeedFragmentTest {

    @Test
    public void showsPostsOfFollowedAuthorsOnly() {
        String gala = Seed.user(AppTestRunner.server(), "Gala");
        String hugo = Seed.user(AppTestRunner.server(), "Hugo");
        Seed.textPost(AppTestRunner.server(), gala, "Gala climbed the hill");
        Seed.textPost(AppTestRunner.server(), hugo, "Hugo fixed the bike");
        HomeScreen.open();
        MessageCenterTest.signIn("Fede");
        HomeSeed.follow(AppTestRunner.server(), User.getInstance().getId(), gala);

        // Back in the app later: the main screen loads the follow feed with the follow in place.
        MainActivity main = HomeScreen.open();
        HomeScreen.tapTab(main, "Follow");
        // the people-to-meet card heads the list, and its height grows with the accounts the server holds: scroll down
        assertTrue(HomeScreen.texts(main, FollowFeedFragment.class).toString(), Ui.waitUntil(() -> {
            FollowFeedFragment feed = HomeScreen.shown(main, FollowFeedFragment.class);
            RecyclerView list = feed == null ? null : Ui.find(feed.getView(), RecyclerView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return HomeScreen.texts(main, FollowFeedFragment.class).contains("Gala climbed the hill");
        }, 15000));
        List<String> texts = HomeScreen.texts(main, FollowFeedFragment.class);
        assertFalse(texts.toString(), texts.contains("Hugo fixed the bike"));
    }

    @Test
    public void followingNobodyShowsPeopleToFollowInsteadOfPosts() throws Exception {
        String lia = Seed.user(AppTestRunner.server(), "Lia");
        Seed.user(AppTestRunner.server(), "Mia");
        Seed.textPost(AppTestRunner.server(), lia, "Lia sang in the rain");
        HomeScreen.open();
        // signed in on a device that had a guest account: that account is the user's own, no one to follow
        Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 15000);
        String guest = User.getInstance().getName();
        MessageCenterTest.signIn("Nora");
        MainActivity main = HomeScreen.open();

        HomeScreen.tapTab(main, "Follow");
        List<String> texts = HomeScreen.waitFor(main, FollowFeedFragment.class, "0 Lia");
        Ui.savePng(main, "home_follow_people");
        // one card, its people side by side with their names readable, each with a Follow button
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "People you may like"));
        TextView name = HomeScreen.findIn(main, FollowFeedFragment.class, "0 Lia");
        assertNotNull(texts.toString(), name);
        assertTrue(name.getWidth() + " px", name.getWidth() > 0 && name.getLineCount() == 1);
        assertFalse(texts.toString(), texts.contains("Lia sang in the rain"));
        assertFalse(guest + " " + texts, texts.contains("0 " + guest));
        ViewGroup row = HomeScreen.shown(main, FollowFeedFragment.class).getView().findViewById(R.id.chat_layout);
        assertTrue(texts.toString(), row.getChildCount() >= 2);
        for (int i = 0; i < row.getChildCount(); i++) {
            View follow = row.getChildAt(i).findViewById(R.id.follow);
            assertTrue("cell " + i + " Follow " + follow.getWidth(), follow.isShown() && follow.getWidth() > 0);
        }
    }
}
