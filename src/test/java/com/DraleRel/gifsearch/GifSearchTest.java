/*
 * Four tests around picking a GIF. The first opens GifSearchActivity on its trending page,
 * searches for "cat" through the GIPHY client, and waits for a grid of exactly one result. A tap
 * on that result returns it in the selection_result list with RESULT_OK. The second recreates the
 * screen and counts its search fragments. The third checks that GifAdapter reports an appended
 * page as an insertion after the rows already shown. The fourth writes a small GIF to the camera
 * folder, picks it through the comment editor's GIF panel and the Matisse album, and checks the
 * preview.
 */
package com.DraleRel.gifsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.giphy.sdk.core.models.Media;
import com.zhihu.matisse.ui.MatisseActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * GIF search and pick. The search screen (as the chat's GIF button opens it) finds the GIFs of the GIPHY
 * stand-in's catalogue through the real GIPHY client, and a tapped GIF is handed back; the GIF panel of the
 * comment editor picks a GIF from the device album instead.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GifSearchTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchShowsTheMatchingGifAndATapPicksIt() throws Exception {
        Activity screen = Robolectric.buildActivity(GifSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GifSearchActivity.class)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.gif_rv);
        // the screen opens on the trending page; a user sees it before searching (an answer coming after the
        // search's would be appended to the match)
        assertTrue("the trending page shows", Ui.waitUntil(() -> grid.getAdapter().getItemCount() > 0, 15000));
        ((EditText) screen.findViewById(R.id.et_search)).setText("cat");
        Ui.tap(screen.findViewById(R.id.iv_search));
        // Exactly one item and one child shows that the search replaced the trending results
        // rather than adding to them.
        assertTrue("found: " + grid.getAdapter().getItemCount(), Ui.waitUntil(
                () -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1, 15000));
        Ui.savePng(screen, "gif_search");

        // Tapping the only cell picks it; the screen must then finish with RESULT_OK and the
        // picked item.
        Ui.tap(grid.getChildAt(0));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<GifItem> picked = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("selection_result");
        assertEquals(1, picked.size());
        assertEquals("Cat nap", picked.get(0).getMedia().getTitle());
        // Only the URL's suffix is checked, since the host part comes from the test server.
        assertTrue(picked.get(0).getWebpUrl(), picked.get(0).getWebpUrl().endsWith("/files/res/gif_1.gif"));
    }

    /** Turning the phone rebuilds the search screen with its one search page, not the old one under a new one. */
    @Test
    public void turnedSearchScreenKeepsOneSearchPage() {
        org.robolectric.android.controller.ActivityController<GifSearchActivity> screen = Robolectric.buildActivity(
                GifSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), GifSearchActivity.class)).setup();
        // recreate plays a configuration change such as turning the phone; the one-second wait
        // lets fragment transactions finish.
        screen.recreate();
        Ui.waitUntil(() -> false, 1000);
        // Two GifSearchFragment instances would mean the restored page plus a newly added one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GifSearchFragment).count());
    }

    /** A further page of results reaches the grid as rows inserted after the ones it shows. */
    @Test
    public void furtherPageIsInsertedAfterTheShownRows() {
        // Items with null media are enough here, because only the positions of the insert are
        // checked.
        GifAdapter adapter = new GifAdapter(Arrays.asList(new GifItem((Media) null), new GifItem((Media) null)), false, 100);
        // -1 marks that no insertion was reported; it stays in place if the adapter signals a
        // different change.
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Appending one item to two shown rows should be reported as one row inserted at position
        // 2, giving {2, 1}.
        adapter.updateItems(Arrays.asList(new GifItem((Media) null)), false);
        assertArrayEquals(new int[]{2, 1}, inserted);
    }

    /** A 1x1 GIF the camera folder holds. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80, 0x00, 0x00,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00, 0x21, (byte) 0xF9, 0x04, 0x01, 0x00, 0x00, 0x00, 0x00,
            0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0x02, 0x02, 0x44, 0x01, 0x00, 0x3B};

    @Test
    public void gifPanelOfTheCommentEditorPicksAGifFromTheDeviceAlbum() throws Exception {
        // Storage permissions let the album read the camera folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        // This file name is the label the album shows, which the test later looks for and taps.
        Files.write(new File(camera, "p15_wink.gif").toPath(), GIF);
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana lost her umbrella");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // A user is signed in before the post is opened, and the comment editor is used as that
        // user.
        MessageCenterTest.signIn("Gala");
        Navigator.openHomeItem(main, post, HomeItemType.TYPE_TEXT, false);
        // Ui.follow builds the detail activity that MainActivity started for the post.
        Activity detail = Ui.follow(main).get();
        Ui.waitUntil(() -> Ui.texts(detail).contains("Ana lost her umbrella"), 8000);
        // Tapping the comment box opens the editor, whose media buttons include the GIF button.
        Ui.tap(detail.findViewById(R.id.comment_bottom).findViewById(R.id.edit_text));
        assertTrue("the editor's GIF button", Ui.waitUntil(() -> detail.findViewById(R.id.media_gif) != null, 10000));

        Ui.tap(detail.findViewById(R.id.media_gif));
        GifSearchView panel = Ui.find(detail.getWindow().getDecorView(), GifSearchView.class);
        assertTrue("the GIF panel opens", panel != null && panel.isShown());
        Ui.tap(panel.findViewById(R.id.txt_album));
        // The album is started for a result; Robolectric records the start, and the test builds
        // MatisseActivity from it.
        ShadowActivity.IntentForResult sent = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("the album opens", sent);
        MatisseActivity album = Robolectric.buildActivity(MatisseActivity.class, sent.intent).setup().get();
        assertTrue(Ui.texts(album).toString(), Ui.texts(album).contains("p15_wink.gif"));
        ListView list = (ListView) Ui.find(album.getWindow().getDecorView(), "p15_wink.gif").getParent();
        // Clicking the first row selects the GIF, and the apply button then shows a count of one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Ui.tap(album.getWindow().getDecorView(), "Apply (1)");
        // Hands the album's result code and intent back to the detail screen, as the system would
        // when the album finishes.
        shadowOf(detail).receiveResult(sent.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        View preview = detail.findViewById(R.id.preview_layout);
        assertTrue("the picked GIF is previewed", Ui.waitUntil(preview::isShown, 10000));
        // One child in the preview layout means the picked GIF alone is previewed.
        assertEquals(1, ((ViewGroup) preview).getChildCount());
        // A short wait before checking that the GIF panel has been hidden once the preview shows.
        Ui.waitUntil(() -> false, 700);
        assertFalse("the panel has closed", panel.isShown());
    }
}
