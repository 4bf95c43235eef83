package com.DraleRel.home.cards;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.player.control.DefaultPlayerController;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** The play button of a home video card plays the video inline, in the card; its controls, turned on, show and pause it. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VideoCardTest {

    @Test
    public void playButtonPlaysTheVideoInTheCard() throws Exception {
        ActivityController<MainActivity> screen = homeWithVideoOfVera("Vera skates downhill", "skate");
        MainActivity main = screen.get();
        long agreedAt = AppPrefsCache.getMobilePlayTip();
        try {
            assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Vera skates downhill") != null, 15000));
            View card = FeedCardActionsTest.card(main.getWindow().getDecorView(), "Vera skates downhill");
            assertTrue(Ui.texts(card).toString(), Ui.texts(card).contains("0 plays"));

            ViewGroup box = playInCard(main, "Vera skates downhill");
            DralerelPlayer player = Ui.find(box, DralerelPlayer.class);
            assertNotNull("the card holds the player", player);
            assertNotNull("with a player view", player.getPlayerView());
            assertSame(box, main.getPlayerContainer());
            Ui.savePng(main, "video_card_playing");
        } finally {
            screen.pause().stop().destroy();
            // the agreement to play on mobile data is this test's own
            AppPrefsCache.setMobilePlayTip(agreedAt);
        }
    }

    @Test
    public void theCardsControlsShowWhenTurnedOnAndTheirButtonPauses() throws Exception {
        ActivityController<MainActivity> screen = homeWithVideoOfVera("Vera jumps the ramp", "ramp");
        MainActivity main = screen.get();
        long agreedAt = AppPrefsCache.getMobilePlayTip();
        try {
            ViewGroup box = playInCard(main, "Vera jumps the ramp");
            DralerelPlayer player = Ui.find(box, DralerelPlayer.class);
            // the fades of the start have ended, the controls hidden
            Ui.waitUntil(() -> false, 1000);

            // the card's controls, turned on as the player's callers turn them on
            Ui.find(box, DefaultPlayerController.class).setControllerVisible(true);
            View play = box.findViewById(R.id.img_ic_play);
            assertTrue("the controls show", Ui.waitUntil(() -> play.isShown() && play.getAlpha() == 1f, 5000));
            Ui.tap(play);
            assertTrue("their button pauses the video", Ui.waitUntil(player.getPlayerEntity()::isPaused, 5000));
        } finally {
            screen.pause().stop().destroy();
            AppPrefsCache.setMobilePlayTip(agreedAt);
        }
    }

    @Test
    public void videoPlaysPastHalfwayWhenNothingRelatedIsFound() throws Exception {
        // the only post: at half way the card asks for a related video and the server has none
        ActivityController<MainActivity> screen = homeWithVideoOfVera("Vera rides alone", "ride");
        MainActivity main = screen.get();
        long agreedAt = AppPrefsCache.getMobilePlayTip();
        // an error no callback takes ends the app on a device
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            playInCard(main, "Vera rides alone");
            // the 10 s video runs past half way, where the related request goes out and is answered
            Ui.waitUntil(() -> false, 8000);
            Ui.networkIdle(5000);
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            RxJavaPlugins.reset();
            screen.pause().stop().destroy();
            AppPrefsCache.setMobilePlayTip(agreedAt);
        }
    }

    /** Taps the play button of the home card with the title, agrees to play on mobile data when asked (unless the user
     * agreed in the past week, kept in the prefs), and waits until the video plays in the card; returns the card's player box. */
    private static ViewGroup playInCard(MainActivity main, String title) {
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), title) != null, 15000));
        View card = FeedCardActionsTest.card(main.getWindow().getDecorView(), title);
        card.findViewById(R.id.play).performClick();
        ViewGroup box = card.findViewById(R.id.player_layout);
        assertTrue("the player opens in the card", Ui.waitUntil(box::isShown, 10000));
        DralerelPlayer player = Ui.find(box, DralerelPlayer.class);
        Ui.waitUntil(() -> Ui.find(box, "Continue") != null || player.getPlayerEntity().isPlaying(), 5000);
        if (Ui.find(box, "Continue") != null) {
            Ui.tap(box, "Continue");
        }
        assertTrue("the video plays in the card", Ui.waitUntil(() -> player.getPlayerEntity().isPlaying(), 10000));
        return box;
    }

    /** Vera's video post (files/{file}.jpg and .mp4) on the server, then the home screen started. */
    private static ActivityController<MainActivity> homeWithVideoOfVera(String title, String file) throws Exception {
        String vera = Seed.user(AppTestRunner.server(), "Vera");
        DetailSeed.mediaPost(AppTestRunner.server(), vera, "video", title,
                "https://localhost:" + AppTestRunner.PORT + "/files/" + file + ".jpg",
                "https://localhost:" + AppTestRunner.PORT + "/files/" + file + ".mp4");
        // A new process builds the engine (MainApplication.initModules); an earlier test's app ended with onTerminate.
        java.lang.reflect.Field instance = PlayerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PlayerManager.getInstance().init(RuntimeEnvironment.getApplication(), false, com.DraleRel.navigation.AppHelper.getAppName());
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }
}
