package com.DraleRel.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.player.ttplayer.TTPlayerViewManager;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.lang.ref.WeakReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** A video post opened by id (as a notice or a comment page does) shows its detail and plays; its play button pauses and resumes it; on mobile data it asks first; the like bar's comment button brings the comments. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailTest {

    @Test
    public void videoDetailLoadsThePostAndPlaysItsVideo() throws Exception {
        String vera = Seed.user(AppTestRunner.server(), "Vera");
        String url = "https://localhost:" + AppTestRunner.PORT + "/files/dance.mp4";
        String post = DetailSeed.mediaPost(AppTestRunner.server(), vera, "video", "Vera dances the tango",
                "https://localhost:" + AppTestRunner.PORT + "/files/dance.jpg", url);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue("the start builds the player engine", Ui.waitUntil(() -> PlayerManager.getInstance().getPlayer() != null, 10000));
        Navigator.openHomeItem(main, post, HomeItemType.TYPE_VIDEO, false);
        ActivityController<Activity> detail = Ui.follow(main);
        assertNotNull("the detail opens", detail);
        Activity d = detail.get();
        try {
            assertTrue(Ui.texts(d).toString(), Ui.waitUntil(() -> Ui.texts(d).contains("Vera") && Ui.texts(d).contains("Vera dances the tango"), 10000));
            DralerelPlayer player = Ui.find(d.getWindow().getDecorView(), DralerelPlayer.class);
            assertNotNull("the detail has a player", player);
            // on mobile data the player asks first
            assertTrue("the mobile-data tip shows: " + Ui.texts(d), Ui.waitUntil(() -> Ui.texts(d).contains("Continue"), 10000));
            assertFalse(player.getPlayerEntity().isPlaying());
            Ui.tap(Ui.find(d.getWindow().getDecorView(), "Continue"));
            assertTrue("the video plays", Ui.waitUntil(() -> player.getPlayerEntity().isPlaying(), 10000));
            PlayerEntity entity = player.getPlayerEntity();
            Ui.savePng(d, "VideoDetail");

            Ui.tap(player.findViewById(R.id.img_play_state));
            assertTrue("the play button pauses", Ui.waitUntil(entity::isPaused, 10000));
            Ui.tap(player.findViewById(R.id.img_play_state));
            assertTrue("and plays on", Ui.waitUntil(entity::isPlaying, 10000));

            // the like bar stays above the full-height player; its comment button shrinks the player for the comments' input
            Ui.tap(d.findViewById(R.id.bottom_buttons_layout).findViewById(R.id.comment));
            assertTrue("the comment input shows", Ui.waitUntil(() -> {
                View input = d.findViewById(R.id.comment_bottom);
                return input != null && input.isShown() && input.getHeight() > 0 && input.getGlobalVisibleRect(new android.graphics.Rect());
            }, 10000));
            Ui.savePng(d, "VideoDetail_comments");
        } finally {
            detail.pause().stop().destroy();
        }
    }

    /** A screen (a themed context, as an activity is) gone without handing its player view back is let go: the view kept for it does not hold it. */
    @Test
    public void closedScreenIsNotKeptByItsPlayerView() throws Exception {
        WeakReference<Context> screen = new WeakReference<>(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertNotNull(TTPlayerViewManager.getInstance().createView(screen.get(), null));
        assertTrue("the closed screen is let go", Ui.waitUntil(() -> {
            System.gc();
            return screen.get() == null;
        }, 10000));
    }
}
