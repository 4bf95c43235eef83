package com.DraleRel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import backend.HomeSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.videoeditor.music.VideoMusicLayout;
import com.DraleRel.videoeditor.shoot.ShootFragment;
import com.qihoo.livecloud.recordkit.QHVCRecordKit;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The shoot screen opened from the publish screen's camera button. The record kit's native library
 * (vsshoot) can't be loaded in a JVM: Robolectric instruments NativeRecord, whose native methods then do nothing.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(instrumentedPackages = "com.qihoo.livecloud.recordkit.record.NativeRecord")
public class ShootScreenTest {

    /** Signed in at the main screen: centre button, then the camera button of the album page. */
    private static VideoEditorActivity openShoot(String name) {
        return openShootScreen(name).get();
    }

    private static ActivityController<VideoEditorActivity> openShootScreen(String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn(name);
        Ui.tap(main.findViewById(R.id.tab_center));
        PublishActivity publish = Ui.<PublishActivity>follow(main).get();
        assertTrue("album page", Ui.waitUntil(() -> publish.findViewById(R.id.tv_camera) != null, 10000));
        Ui.tap(publish.findViewById(R.id.tv_camera));
        ActivityController<VideoEditorActivity> shoot = Ui.follow(publish);
        Ui.waitUntil(() -> false, 300);
        return shoot;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordingIsRefusedWithoutTheRecordKitLicence() throws Exception {
        VideoEditorActivity shoot = openShoot("Ines");
        assertTrue(Ui.texts(shoot).toString(), Ui.texts(shoot).contains("Tap to shoot"));
        TextView time = shoot.findViewById(R.id.tv_time);
        String zero = time.getText().toString();

        Ui.tap(shoot.getWindow().getDecorView(), "Photo");
        assertEquals("photo mode", 1f, shoot.findViewById(R.id.tv_picture).getAlpha(), 0f);
        assertFalse("no music in photo mode", shoot.findViewById(R.id.tv_music).isShown());
        Ui.tap(shoot.getWindow().getDecorView(), "Video");
        Ui.savePng(shoot, "shoot");
        Ui.tap(shoot.findViewById(R.id.iv_start));
        Ui.waitUntil(() -> false, 1500);

        Object presenter = Ui.field(shoot.getSupportFragmentManager().getFragments().get(0), "presenter");
        QHVCRecordKit kit = (QHVCRecordKit) Ui.field(presenter, "recordKit");
        assertFalse("the kit records nothing", kit.isStartRecord());
        assertEquals(zero, time.getText().toString());
        assertEquals(0, ((ProgressBar) shoot.findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void songPickedFromTheMusicPanelIsNamedOnTheShootScreen() throws Exception {
        HomeSeed.song(AppTestRunner.server(), "0", "Harbour Lights", "The Gulls");
        VideoEditorActivity shoot = openShoot("Olga");
        VideoMusicLayout panel = openMusicPanel(shoot, "Harbour Lights");
        // The device's player takes any address as a 30 s track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        Ui.tap(Ui.find(panel, "Harbour Lights"));
        assertTrue("preview plays: " + Ui.texts(panel), Ui.waitUntil(() -> Ui.find(panel, "Use") != null, 10000));
        Ui.tap(panel, "Use");
        assertTrue(Ui.texts(shoot).toString(), Ui.waitUntil(
                () -> ((TextView) shoot.findViewById(R.id.tv_music)).getText().toString().equals("Harbour Lights-The Gulls"), 10000));
    }

    /** Shooting plays the picked song and, when it ends, plays it again, not a song previewed after the pick. */
    @Test
    public void shootingLoopsThePickedSongNotALaterPreview() throws Exception {
        HomeSeed.song(AppTestRunner.server(), "0", "Harbour Lights", "The Gulls");
        HomeSeed.song(AppTestRunner.server(), "0", "Night Train", "The Gulls");
        VideoEditorActivity shoot = openShoot("Rosa");
        VideoMusicLayout panel = openMusicPanel(shoot, "Night Train");
        // Each address is a 2 s track; the sources are kept in the order the player gets them.
        List<DataSource> sources = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        Ui.tap(Ui.find(panel, "Harbour Lights"));
        assertTrue("preview plays", Ui.waitUntil(() -> Ui.find(panel, "Use") != null, 10000));
        Ui.tap(panel, "Use");
        Ui.waitUntil(() -> false, 600);
        Ui.tap(shoot.findViewById(R.id.tv_music));
        Ui.tap(Ui.find(panel, "Night Train"));
        assertTrue("second preview plays", Ui.waitUntil(() -> Ui.find(panel, "Use") != null, 10000));
        Ui.tap(panel.findViewById(R.id.iv_back));
        Ui.waitUntil(() -> false, 600);

        // shooting starts the picked song, which plays through its end
        Ui.tap(shoot.findViewById(R.id.iv_start));
        Ui.waitUntil(() -> false, 3000);
        MediaPlayer player = (MediaPlayer) Ui.field(panel, "mediaPlayer");
        assertEquals("sources: " + sources.size(), sources.get(0), shadowOf(player).getDataSource());
    }

    /** A song tapped in the music panel, which is closed before the song is ready, stays silent once it is. */
    @Test
    public void songOfAClosedMusicPanelDoesNotStartOnceReady() throws Exception {
        HomeSeed.song(AppTestRunner.server(), "0", "Harbour Lights", "The Gulls");
        VideoEditorActivity shoot = openShoot("Marta");
        VideoMusicLayout panel = openMusicPanel(shoot, "Harbour Lights");
        // The streamed song gets ready only when the test says so.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, -1));
        Ui.tap(Ui.find(panel, "Harbour Lights"));
        Ui.tap(panel.findViewById(R.id.iv_back));
        MediaPlayer player = (MediaPlayer) Ui.field(panel, "mediaPlayer");
        shadowOf(player).invokePreparedListener();
        Ui.waitUntil(() -> false, 600);
        assertFalse("the song plays", player.isPlaying());
    }

    /** Turning the phone rebuilds the shoot screen, which keeps one shoot page and so one camera. */
    @Test
    public void turnedShootScreenKeepsOneShootPage() throws Exception {
        ActivityController<VideoEditorActivity> shoot = openShootScreen("Pilar");
        shoot.recreate();
        Ui.waitUntil(() -> false, 300);
        assertEquals(1, shoot.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShootFragment).count());
    }

    /** Opens the shoot screen's music panel and waits until its list shows the song. */
    private static VideoMusicLayout openMusicPanel(VideoEditorActivity shoot, String song) {
        View root = shoot.getWindow().getDecorView();
        Ui.tap(root, "Music");
        VideoMusicLayout panel = Ui.find(root, VideoMusicLayout.class);
        assertTrue("music list: " + Ui.texts(panel), Ui.waitUntil(() -> Ui.find(panel, song) != null, 10000));
        return panel;
    }
}
