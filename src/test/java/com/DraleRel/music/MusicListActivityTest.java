/*
 * Drives the song list of a music album from the Music tab of the home screen, against seeded
 * server data. Each test seeds a topic, one or two albums posted to it, and their songs. It then
 * opens the album from the feed and builds MusicListActivity from the intent the tap started.
 * Playback is checked through the service intents the list starts, and the download through the
 * file written under the public music folder and the toast naming its path.
 */
package com.DraleRel.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import backend.HomeSeed;
import backend.PublishSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.feed2.MusicFeedFragment;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.DraleRel.R;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * An album of the music tab opens its song list (music/getSongListByTopicid), only that album's songs; a tapped
 * song is played, and its download button saves it under its title.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MusicListActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumOpensItsSongsPlaysAndSavesOne() throws Exception {
        String wen = Seed.user(AppTestRunner.server(), "Wen");
        // The albums are posted under the same topic id as this Music topic.
        HomeSeed.topic(AppTestRunner.server(), "502", "Music", 0);
        String album = HomeSeed.post(AppTestRunner.server(), wen, "502", "music", "Mountain ballads");
        // A second album; its song, Neon street, must not appear in the first album's list.
        String other = HomeSeed.post(AppTestRunner.server(), wen, "502", "music", "City beats");
        // Small file bytes; the saved file is later compared with them by length and byte for
        // byte.
        byte[] mp3 = "ID3 snow on the pass".getBytes("UTF-8");
        // Only Snow on the pass gets file content, so it is the song whose download is checked.
        PublishSeed.songFile(AppTestRunner.server(), HomeSeed.song(AppTestRunner.server(), album, "Snow on the pass", "Wen"), mp3);
        HomeSeed.song(AppTestRunner.server(), album, "Echo valley", "Wen");
        HomeSeed.song(AppTestRunner.server(), other, "Neon street", "Wen");
        MainActivity main = HomeScreen.open();
        HomeScreen.tapTab(main, "Music");
        HomeScreen.waitFor(main, MusicFeedFragment.class, "Mountain ballads");
        HomeScreen.tap(main, MusicFeedFragment.class, "Mountain ballads");

        MusicListActivity songs = Robolectric.buildActivity(MusicListActivity.class, HomeScreen.started(main)).setup().get();
        Set<String> texts = new HashSet<>();
        Ui.waitUntil(() -> {
            // The list binds only the rows on screen, so on each poll the texts are gathered into
            // a set while the list scrolls 200 px at a time.
            texts.addAll(Ui.texts(songs));
            ((RecyclerView) songs.findViewById(R.id.bun_recycler)).scrollBy(0, 200);
            return texts.contains("Snow on the pass") && texts.contains("Echo valley");
        }, 15000);
        assertTrue(texts.toString(), texts.contains("Snow on the pass"));
        assertTrue(texts.toString(), texts.contains("Echo valley"));
        assertFalse(texts.toString(), texts.contains("Neon street"));

        // Tapping a song has the music service play it.
        ((RecyclerView) songs.findViewById(R.id.bun_recycler)).scrollToPosition(0);
        // After the scroll back to the top, the first song's row is bound again; this waits until
        // it can be found.
        Ui.waitUntil(() -> Ui.find(songs.findViewById(R.id.bun_recycler), "Snow on the pass") != null, 5000);
        View row = Ui.find(songs.findViewById(R.id.bun_recycler), "Snow on the pass");
        // Climbs from the title to the first ancestor with a click listener, which is the row's
        // tap target.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        Ui.tap(row);
        Intent play = null;
        // Every started service intent is drained, and the last PLAY.INDEX one is kept.
        for (Intent i = Shadows.shadowOf(songs).getNextStartedService(); i != null; i = Shadows.shadowOf(songs).getNextStartedService()) {
            if ("BUN.MUSIC.PLAY.INDEX".equals(i.getAction())) {
                play = i;
            }
        }
        assertNotNull("the music service is asked to play", play);
        // Snow on the pass was seeded first, so it plays at index 0.
        assertEquals(0, play.getIntExtra("MUSIC_BEAN_INDEX", -1));

        // The storage permissions are granted before the download button is tapped.
        Shadows.shadowOf(songs.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ui.savePng(songs, "songs");
        Ui.tap(row.findViewById(R.id.iv_download));
        File[] copy = new File[1];
        assertTrue("saved: " + ShadowToast.getTextOfLatestToast(), Ui.waitUntil(() -> {
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toPath())) {
                files.filter(f -> f.endsWith("Snow on the pass.mp3")).forEach(f -> copy[0] = f.toFile());
            } catch (java.io.IOException e) {
                // Files.walk throws while the music folder does not exist yet; that counts as not
                // saved, and the wait polls again.
                return false;
            }
            // Both the name and the full length must match before the save counts as done.
            return copy[0] != null && copy[0].length() == mp3.length;
        }, 15000));
        // The toast names the saved file's path, formatted with the save_succ_to string.
        assertTrue("toast", Ui.waitUntil(() -> ShadowToast.showedToast(songs.getString(R.string.save_succ_to, copy[0].getPath())), 10000));
        assertArrayEquals(mp3, Files.readAllBytes(copy[0].toPath()));
    }

    /** Pulling an album's song list down loads its first page again, not the next one. */
    @Test
    public void pullingTheSongListDownShowsItsFirstSongsAgain() throws Exception {
        MusicListActivity songs = mountainBallads();
        assertTrue(Ui.texts(songs).toString(), Ui.waitUntil(() -> Ui.texts(songs).contains("Snow on the pass"), 15000));

        SwipeRefreshLayout pull = Ui.find(songs.getWindow().getDecorView(), SwipeRefreshLayout.class);
        // Ui.pull reports whether the drag started a refresh.
        assertTrue("the pull starts a reload", Ui.pull(pull));
        assertTrue("the reload ends", Ui.waitUntil(() -> !pull.isRefreshing(), 15000));
        Ui.networkIdle(5000);
        assertTrue(Ui.texts(songs).toString(), Ui.texts(songs).contains("Snow on the pass"));
        // Last ridge is the eleventh song, so it is on the second page of ten; seeing it after the
        // pull would mean the reload fetched the next page.
        assertFalse(Ui.texts(songs).toString(), Ui.texts(songs).contains("Last ridge"));
    }

    /** A song of the album's second page, tapped once that page shows, is the one the music service plays. */
    @Test
    public void aSongOfTheSecondPageIsTheOnePlayed() throws Exception {
        MusicListActivity songs = mountainBallads();
        RecyclerView list = songs.findViewById(R.id.bun_recycler);
        assertTrue(Ui.texts(songs).toString(), Ui.waitUntil(() -> {
            // Scrolling 200 px on each poll reaches the list's end, which loads the second page
            // holding Long descent.
            list.scrollBy(0, 200);
            return Ui.find(list, "Long descent") != null;
        }, 15000));

        View row = Ui.find(list, "Long descent");
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        Ui.tap(row);
        java.util.ArrayList<com.DraleRel.supplier.music.MusicItemBean> playlist = null;
        int index = -1;
        for (Intent i = Shadows.shadowOf(songs).getNextStartedService(); i != null; i = Shadows.shadowOf(songs).getNextStartedService()) {
            // ADDPLAYLIST carries the whole playlist, and PLAY.INDEX carries the position to play
            // in it.
            if ("BUN.MUSIC.ADDPLAYLIST".equals(i.getAction())) {
                playlist = i.getParcelableArrayListExtra("MUSIC_BEAN");
            } else if ("BUN.MUSIC.PLAY.INDEX".equals(i.getAction())) {
                index = i.getIntExtra("MUSIC_BEAN_INDEX", -1);
            }
        }
        // Long descent is the twelfth entry of BALLADS, so its zero-based index is 11, which holds
        // only if the second page was appended after the first.
        assertEquals(11, index);
        assertEquals("the playlist holds both pages", BALLADS.length, playlist.size());
        assertEquals("Long descent", playlist.get(index).getTitle());
    }

    /** The twelve songs of Wen's album "Mountain ballads" (two pages of ten). */
    private static final String[] BALLADS = {"Snow on the pass", "Echo valley", "Pine wind", "River stones", "High meadow", "Cold spring",
            "Stone bridge", "Eagle rock", "Night camp", "First light", "Last ridge", "Long descent"};

    /** The song list of "Mountain ballads", opened from the home feed's Music tab. */
    private static MusicListActivity mountainBallads() {
        String wen = Seed.user(AppTestRunner.server(), "Wen");
        HomeSeed.topic(AppTestRunner.server(), "502", "Music", 0);
        String album = HomeSeed.post(AppTestRunner.server(), wen, "502", "music", "Mountain ballads");
        // Songs are seeded in BALLADS order, and the playlist index check relies on that order.
        for (String name : BALLADS) {
            HomeSeed.song(AppTestRunner.server(), album, name, "Wen");
        }
        MainActivity main = HomeScreen.open();
        HomeScreen.tapTab(main, "Music");
        HomeScreen.waitFor(main, MusicFeedFragment.class, "Mountain ballads");
        HomeScreen.tap(main, MusicFeedFragment.class, "Mountain ballads");
        return Robolectric.buildActivity(MusicListActivity.class, HomeScreen.started(main)).setup().get();
    }
}
