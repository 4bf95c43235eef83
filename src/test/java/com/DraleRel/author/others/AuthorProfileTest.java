package com.DraleRel.author.others;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import com.DraleRel.config.PicDirectory;
import com.zhihu.matisse.Matisse;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;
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
 * also when the VIP answer holds no menus; a background upload that fails after the user has left. */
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

    /**
     * The own background: the picture comes back from the photo editor and its upload fails after the user has left the
     * app; the failure is told as a toast instead of taking the app down. (Legacy bitmaps: the native decoder that
     * prepares the picture cannot close its file in this JVM.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void backgroundUploadFailingAfterLeavingIsToldWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        MessageCenterTest.signIn("Valeria");
        VipSeed.vipMenu(AppTestRunner.server(), User.getInstance().getId(), "bg", "Starry sky");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Ui.tap(main.findViewById(R.id.tab5));
        assertTrue("the profile", Ui.waitUntil(() -> Ui.texts(main).contains("Valeria") && Ui.networkIdle(3000), 15000));

        Ui.tap(main.findViewById(R.id.author_bg));
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.upload_background));
        Intent pick = Ui.nextScreen(main);
        assertNotNull("the picker opens", pick);
        File photo = new File(app.getFilesDir(), "bg_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(List.of(photo.getPath()))));
        Intent editor = Ui.nextScreen(main);
        assertNotNull("the photo editor opens", editor);
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("result_path", photo.getPath()));

        // the picture is prepared for the upload in the app's cache on a worker thread, which then hands it to the screen
        File cache = new File(PicDirectory.picDir);
        long end = System.currentTimeMillis() + 10000;
        while ((cache.list() == null || cache.list().length == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(200);
        // meanwhile the system clears the app's cache, and the user leaves the app right after the screen has taken the
        // picture and started its upload
        for (File cached : cache.listFiles()) {
            cached.delete();
        }
        new Handler(Looper.getMainLooper()).post(() -> screen.pause().stop().destroy());
        assertTrue("the failure is told: " + ShadowToast.getTextOfLatestToast(), Ui.waitUntil(() ->
                main.getString(R.string.upload_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
