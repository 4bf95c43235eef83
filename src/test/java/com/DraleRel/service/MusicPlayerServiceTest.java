package com.DraleRel.service;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.feed2.MusicFeedFragment;
import com.DraleRel.music.MusicListActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The music service: the album's song list hands its songs to MusicPlayerService (BUN.MUSIC.*
 * commands) and binds to it; a tapped song is played by its PlaylistController, and the list and
 * the mini player bar show what plays.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MusicPlayerServiceTest {

    private ServiceController<MusicPlayerService> service;
    private ActivityController<MusicListActivity> list;

    @After
    public void close() {
        if (list != null) {
            list.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** The second song tapped plays in the service; the mini player bar shows its title. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedSongPlaysInTheServiceAndShows() throws Exception {
        String sol = Seed.user(AppTestRunner.server(), "Sol");
        HomeSeed.topic(AppTestRunner.server(), "502", "Music", 0);
        String album = HomeSeed.post(AppTestRunner.server(), sol, "502", "music", "Desert songs");
        HomeSeed.song(AppTestRunner.server(), album, "Dune wind", "Sol");
        HomeSeed.song(AppTestRunner.server(), album, "Oasis night", "Sol");
        // The service as Android runs it, handed to whoever binds to it.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerService.class).putExtra("BINDER_IS_LOCAL", true);
        service = Robolectric.buildService(MusicPlayerService.class, bind).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayerService.class), service.get().onBind(bind));

        MainActivity main = HomeScreen.open();
        HomeScreen.tapTab(main, "Music");
        HomeScreen.waitFor(main, MusicFeedFragment.class, "Desert songs");
        HomeScreen.tap(main, MusicFeedFragment.class, "Desert songs");
        list = Robolectric.buildActivity(MusicListActivity.class, HomeScreen.started(main)).setup();
        Activity songs = list.get();
        RecyclerView rows = songs.findViewById(R.id.bun_recycler);
        assertTrue(Ui.waitUntil(() -> {
            rows.scrollBy(0, 200);
            return Ui.find(rows, "Oasis night") != null;
        }, 15000));
        deliverCommands(songs);

        rows.scrollToPosition(0);
        Ui.waitUntil(() -> {
            if (Ui.find(rows, "Oasis night") != null) {
                return true;
            }
            rows.scrollBy(0, 100);
            return false;
        }, 5000);
        View row = Ui.find(rows, "Oasis night");
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        deliverCommands(songs);

        assertTrue("the bar shows the song: " + Ui.texts(songs.findViewById(R.id.music_ctr)),
                Ui.waitUntil(() -> Ui.texts(songs.findViewById(R.id.music_ctr)).contains("Oasis night"), 10000));
        // the bar's buttons lie below the author's name, not over it
        assertTrue(songs.findViewById(R.id.music_ctr_buttons).getTop() >= songs.findViewById(R.id.author_name).getBottom());
        Ui.savePng(songs, "music_bar");
    }

    /** Hands the BUN.MUSIC.* commands the screen sent to the service, as Android would. */
    private void deliverCommands(Activity from) {
        Ui.waitUntil(() -> false, 300);
        int id = 1;
        for (Intent i = Shadows.shadowOf(from).getNextStartedService(); i != null; i = Shadows.shadowOf(from).getNextStartedService()) {
            if (i.getAction() != null && i.getAction().startsWith("BUN.MUSIC.")) {
                service.get().onStartCommand(i, 0, id++);
            }
        }
        Ui.waitUntil(() -> false, 300);
    }
}
