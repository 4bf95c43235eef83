package com.DraleRel.author.others;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.DraleRel.MainActivity;
import org.robolectric.shadows.ShadowDialog;
import backend.VipSeed;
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
import org.robolectric.annotation.GraphicsMode;

/** A followed user's page (opened from the following list) shows the user's posts, its chat button
 * opens the chat and its followed button unfollows on the server. The own profile's VIP and background menus,
 * also when the VIP answer holds no menus. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthorProfileTest {

    @Test
    public void followedUsersPageShowsPostsOpensChatAndUnfollows() throws Exception {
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
        Ui.tap(row);
        ActivityController<Activity> author = Ui.follow(list);
        assertNotNull("the user's page opens", author);
        Activity page = author.get();
        assertTrue(page instanceof AuthorInfoActivity);
        assertTrue("the posts show: " + Ui.texts(page), Ui.waitUntil(() -> Ui.texts(page).contains("Yago climbed the red mountain")
                && Ui.texts(page).contains("Yago baked rye bread"), 10000));

        assertTrue("the chat button shows for a followed user", Ui.waitUntil(() -> page.findViewById(R.id.header_chat) != null
                && page.findViewById(R.id.header_chat).getVisibility() == View.VISIBLE, 10000));
        Ui.savePng(page, "author_page");
        Ui.tap(page.findViewById(R.id.header_chat));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertNotNull("the chat opens", chat);
        assertTrue(chat.toString(), chat.getComponent().getClassName().endsWith("LemonChatActivity"));
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains(yago));

        Ui.tap(page.findViewById(R.id.iv_author_followed));
        assertTrue("the unfollow reaches the server", Ui.waitUntil(() -> !PeopleSeed.isFollowing(AppTestRunner.server(), me, yago), 10000));
    }

    /** The own profile's VIP avatar menu and background menu offer the entries the server holds. */
    @Test
    public void ownVipAvatarMenuShowsTheServersEntries() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MessageCenterTest.signIn("Valentina");
        VipSeed.vipMenu(AppTestRunner.server(), User.getInstance().getId(), "avatar", "Gold frame");
        VipSeed.vipMenu(AppTestRunner.server(), User.getInstance().getId(), "bg", "Starry sky");
        // the app opened again shows what the server now holds
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tap(main.findViewById(R.id.tab5));
        assertTrue("the VIP state comes", Ui.waitUntil(() -> Ui.texts(main).contains("Valentina") && Ui.networkIdle(3000), 15000));

        Ui.tap(Ui.find(main.getWindow().getDecorView(), com.DraleRel.author.view.NewAuthorInfoView.class).findViewById(R.id.author_avatar));
        assertTrue("the avatar menu offers the server's entry", Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Gold frame"));
        ShadowDialog.getLatestDialog().dismiss();

        // the own background opens its menu: upload, then the server's entries
        Ui.tap(main.findViewById(R.id.author_bg));
        java.util.List<String> bgMenu = Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue("the background menu: " + bgMenu, bgMenu.contains(main.getString(R.string.upload_background)) && bgMenu.contains("Starry sky"));
        ShadowDialog.getLatestDialog().dismiss();

        // a VIP answer without menus still opens the background menu, with upload alone
        com.DraleRel.vip.bean.VipInfoRemoteData noMenus = new com.google.gson.Gson().fromJson(
                "{\"data\":{\"vip\":true,\"vip_info\":{\"is_vip\":true}}}", com.DraleRel.vip.bean.VipInfoRemoteData.class);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.DraleRel.author.mine.MineFragment) {
                ((AuthorInfoBaseFragment) f).applyVipPageInfo(noMenus.data, false);
            }
        }
        Ui.tap(main.findViewById(R.id.author_bg));
        java.util.List<String> plain = Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue("upload alone: " + plain, plain.contains(main.getString(R.string.upload_background)) && !plain.contains("Starry sky"));
    }
}
