/*
 * Robolectric tests build the home screen afresh for each test, with storage permissions granted
 * and the player engine's singleton reset and set up again. Each test then taps the download area
 * of a seeded video card. The first test serves a patterned byte file from the server and expects
 * the same bytes in the public Movies folder, plus the download toast, a server count of one and
 * the card's count label. The second points the post at a video that is never served and expects
 * no file, no toast and no count, with the item's dl_status back at 0. The screen controller is
 * kept in a field so that leave can tear it down after each test.
 */
package com.DraleRel.share.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import backend.CardSeed;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.view.FeedBottomLeftButtons;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The download button of a home video card saves the video to the device (through the player's
 * downloader) and the server counts it; a video the server no longer has is neither saved nor counted, and the
 * button is offered again.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoDownloadTest {
    /**
     * Base URL for files on the server; posts built from it make the app fetch their media from
     * that server.
     */
    private static final String BASE = "https://localhost:" + AppTestRunner.PORT + "/files/";
    private ActivityController<MainActivity> screen;

    /** The home screen of a new process (MainApplication builds the player engine) showing the card. */
    private View card(String text) throws Exception {
        // Granted before the screen is built, so the downloader can write to shared storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an earlier test's app ended with onTerminate, which released the engine
        java.lang.reflect.Field instance = PlayerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance makes getInstance build a new engine, which init then sets
        // up for this application.
        instance.set(null, null);
        PlayerManager.getInstance().init(RuntimeEnvironment.getApplication(), false, com.DraleRel.navigation.AppHelper.getAppName());
        screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = screen.get();
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), text) != null, 15000));
        View card = Ui.find(main.getWindow().getDecorView(), text);
        // Climbs from the text view to the first ancestor that contains down_layout, and that view
        // is treated as the card.
        while (card.findViewById(R.id.down_layout) == null) {
            card = (View) card.getParent();
        }
        return card;
    }

    private static File movies() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void downloadButtonSavesTheVideoAndTheServerCountsIt() throws Exception {
        byte[] video = new byte[40_000];
        for (int i = 0; i < video.length; i++) {
            // Multiplying by 31 and truncating to a byte gives a varying pattern, for example i =
            // 9 gives 279, stored as 23. A file of the right length but wrong content therefore
            // still fails the byte comparison.
            video[i] = (byte) (i * 31);
        }
        DetailSeed.file(AppTestRunner.server(), "video/d23_surf.mp4", "video/mp4", video);
        String vera = Seed.user(AppTestRunner.server(), "Vera");
        String post = DetailSeed.mediaPost(AppTestRunner.server(), vera, "video", "Vera surfs the big wave",
                BASE + "d23_surf.jpg", BASE + "video/d23_surf.mp4");
        View card = card("Vera surfs the big wave");
        card.findViewById(R.id.down_layout).performClick();

        AtomicReference<File> saved = new AtomicReference<>();
        assertTrue("the video is saved under " + movies(), Ui.waitUntil(() -> {
            // Each poll looks for a finished file of exactly the video's length under Movies.
            saved.set(find(movies(), video.length));
            return saved.get() != null;
        }, 15000));
        assertArrayEquals(video, Files.readAllBytes(saved.get().toPath()));
        String toast = card.getContext().getString(R.string.home_feed_download_toast);
        assertTrue(Ui.waitUntil(() -> ShadowToast.showedToast(toast), 10000));
        assertTrue("the server counts the download", Ui.waitUntil(
                () -> CardSeed.downloads(AppTestRunner.server(), post) == 1, 10000));
        TextView count = card.findViewById(R.id.download);
        assertTrue("the card shows the count: " + count.getText(), Ui.waitUntil(() -> "1".contentEquals(count.getText()), 10000));
    }

    @Test
    public void videoGoneFromTheServerIsNotSavedNorCountedAndCanBeTriedAgain() throws Exception {
        String vera = Seed.user(AppTestRunner.server(), "Vera");
        String post = DetailSeed.mediaPost(AppTestRunner.server(), vera, "video", "Vera's lost clip",
                BASE + "d23_lost.jpg", BASE + "video/d23_lost.mp4");
        View card = card("Vera's lost clip");
        card.findViewById(R.id.down_layout).performClick();
        View buttons = card.findViewById(R.id.down_layout);
        // Climbs to the FeedBottomLeftButtons view so its feedItem can be read by reflection.
        while (!(buttons instanceof FeedBottomLeftButtons)) {
            buttons = (View) buttons.getParent();
        }
        NewsFeedItem item = (NewsFeedItem) Ui.field(buttons, "feedItem");
        // The start and the failure may reach the card in one pass of the main looper: wait out the attempt.
        Ui.waitUntil(() -> item.dl_status != 0, 3000);
        assertTrue("the download fails, the button is offered again", Ui.waitUntil(() -> item.dl_status == 0, 15000));
        // With -1, any finished file under Movies fails the test, whatever its size.
        assertNull(find(movies(), -1));
        assertFalse(ShadowToast.showedToast(card.getContext().getString(R.string.home_feed_download_toast)));
        assertEquals(0, CardSeed.downloads(AppTestRunner.server(), post));
    }

    @After
    public void leave() {
        // Null when card() failed before the activity was built, so there is nothing to tear down.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** A finished file under the folder (not a partial one) of the given size, or of any size for -1. */
    private static File find(File dir, long size) {
        // listFiles returns null when the folder does not exist or cannot be read, as it may
        // before any download.
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File found = find(f, size);
                if (found != null) {
                    return found;
                }
            } else if ((size < 0 || f.length() == size) && !f.getName().endsWith(".part")) {
                return f;
            }
        }
        return null;
    }
}
