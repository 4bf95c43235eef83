/*
 * Tests three special tabs of the Popular page, each made by seeding a topic with a fixed id and
 * tab name before the home screen opens. The music tab lists albums, and a tap starts the song
 * list with the album id. The sticker tab lists packs that open their details. The mood tab lists
 * moods, and while it shows, the bottom centre button starts mood publishing. The song-list test
 * also starts the captured intent itself to check how a song row is laid out.
 */
package com.DraleRel.home.feed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.moodnote.MoodPublishActivity;
import com.DraleRel.music.MusicListActivity;
import com.DraleRel.sticker.StickerDetailsActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The music (topic 502), sticker (516) and mood (731, its centre button publishes a mood) tabs of the Popular page. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicTabsTest {

    @Test
    public void musicTabShowsAlbumsThatOpenTheirSongList() throws Exception {
        String tom = Seed.user(AppTestRunner.server(), "Tom");
        // Topic 502 with type 0; the tab name Music is the text tapTab looks for below.
        HomeSeed.topic(AppTestRunner.server(), "502", "Music", 0);
        // The returned album id is kept to compare with the ALBUM_ID extra of the started intent.
        String album = HomeSeed.post(AppTestRunner.server(), tom, "502", "music", "Songs of the harbour");
        HomeSeed.song(AppTestRunner.server(), album, "Low tide", "Tom");
        MainActivity main = HomeScreen.open();

        HomeScreen.tapTab(main, "Music");
        List<String> texts = HomeScreen.waitFor(main, MusicFeedFragment.class, "Songs of the harbour");
        assertTrue(texts.toString(), texts.contains("Songs of the harbour"));
        HomeScreen.tap(main, MusicFeedFragment.class, "Songs of the harbour");
        Intent next = HomeScreen.started(main);
        assertNotNull(next);
        assertEquals(MusicListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(album, next.getStringExtra("ALBUM_ID"));
        // the song list: its rows (number, name, duration, download in one row) under the album's record
        Activity list = Robolectric.buildActivity(MusicListActivity.class, next).setup().get();
        // The list is built from the intent the tap produced, so it loads the same album; the song
        // row may take up to 10 s to appear.
        assertTrue(Ui.texts(list).toString(), Ui.waitUntil(() -> Ui.find(list.getWindow().getDecorView(), "Low tide") != null, 10000));
        Ui.savePng(list, "music_list");
        // The row is the parent of the song's name; the track number 1 of the only song must be in
        // that same row.
        View row = (View) Ui.find(list.getWindow().getDecorView(), "Low tide").getParent();
        assertNotNull(Ui.find(row, "1"));
        // 48 dp in pixels: at density 1.0 the row may be at most 48 px high, at 2.0 at most 96 px,
        // which holds only if number, name, duration and download fit on one line.
        assertTrue(row.getHeight() + " px", row.getHeight() <= 48 * list.getResources().getDisplayMetrics().density);
        // The row must also lie at least partly inside the window, not be laid out off screen.
        assertTrue(row.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void stickerTabShowsPacksThatOpenTheirDetails() throws Exception {
        HomeSeed.topic(AppTestRunner.server(), "516", "Stickers", 0);
        HomeSeed.stickerPack(AppTestRunner.server(), "Grumpy owls", "Uma");
        MainActivity main = HomeScreen.open();

        HomeScreen.tapTab(main, "Stickers");
        List<String> texts = HomeScreen.waitFor(main, StickerTabFragment.class, "Grumpy owls");
        assertTrue(texts.toString(), texts.contains("Grumpy owls"));
        HomeScreen.tap(main, StickerTabFragment.class, "Grumpy owls");
        Intent next = HomeScreen.started(main);
        assertNotNull(next);
        assertEquals(StickerDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void moodTabShowsMoods() {
        String vera = Seed.user(AppTestRunner.server(), "Vera");
        HomeSeed.topic(AppTestRunner.server(), "731", "Mood", 0);
        HomeSeed.mood(AppTestRunner.server(), vera, 1, "Feeling calm by the lake");
        MainActivity main = HomeScreen.open();

        HomeScreen.tapTab(main, "Mood");
        List<String> texts = HomeScreen.waitFor(main, MoodFeedFragment.class, "Feeling calm by the lake");
        assertTrue(texts.toString(), texts.contains("Feeling calm by the lake"));
    }

    @Test
    public void onMoodTabCentreButtonOpensMoodPublish() {
        HomeSeed.topic(AppTestRunner.server(), "731", "Mood", 0);
        MainActivity main = HomeScreen.open();
        HomeScreen.tapTab(main, "Mood");
        // Waits only until the mood page is shown; no mood is seeded, because only the centre
        // button's target is checked.
        Ui.waitUntil(() -> HomeScreen.shown(main, MoodFeedFragment.class) != null, 10000);

        // The same centre button is expected to start MoodPublishActivity while the mood tab is
        // the page shown.
        Ui.tap(main.findViewById(R.id.tab_center));
        Intent next = HomeScreen.started(main);
        assertNotNull(next);
        assertEquals(MoodPublishActivity.class.getName(), next.getComponent().getClassName());
    }
}
