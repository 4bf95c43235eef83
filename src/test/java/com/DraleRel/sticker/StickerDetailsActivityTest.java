package com.DraleRel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import backend.HomeSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.feed2.StickerTabFragment;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** A sticker pack's details page shows the pack; adding it downloads its images and hands it to WhatsApp, once. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StickerDetailsActivityTest {

    @Test
    public void packDetailsShowPackAndAddDownloadsItForWhatsApp() throws Exception {
        HomeSeed.topic(AppTestRunner.server(), "516", "Stickers", 0);
        String pack = HomeSeed.stickerPack(AppTestRunner.server(), "Sleepy foxes", "Xia");
        MainActivity main = HomeScreen.open();
        HomeScreen.tapTab(main, "Stickers");
        HomeScreen.waitFor(main, StickerTabFragment.class, "Sleepy foxes");
        HomeScreen.tap(main, StickerTabFragment.class, "Sleepy foxes");

        // The details screen is built from the intent that the tap made main start, as
        // HomeScreen.started returns it.
        StickerDetailsActivity details = Robolectric.buildActivity(StickerDetailsActivity.class, HomeScreen.started(main))
                .setup().get();
        List<String> texts = Ui.texts(details);
        assertTrue(texts.toString(), texts.contains("Sleepy foxes"));
        assertTrue(texts.toString(), texts.contains("Xia"));

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        // The server counts the download (other screens left open by earlier tests may count it too).
        Ui.waitUntil(() -> HomeSeed.stickerDownloads(AppTestRunner.server(), pack) > 0, 15000);
        // The wait's result is ignored, so this assertion is what fails when 15 s pass without a
        // counted download.
        assertTrue(HomeSeed.stickerDownloads(AppTestRunner.server(), pack) > 0);
        // The hand-off intent is read the same way as the details intent, as the next one recorded
        // for main.
        Intent toWhatsApp = HomeScreen.started(main);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", toWhatsApp.getAction());
        assertEquals(pack, toWhatsApp.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void secondAddWhileDownloadingOnlySaysSo() throws Exception {
        HomeSeed.topic(AppTestRunner.server(), "516", "Stickers", 0);
        String pack = HomeSeed.stickerPack(AppTestRunner.server(), "Dancing crabs", "Zoe");
        MainActivity main = HomeScreen.open();
        HomeScreen.tapTab(main, "Stickers");
        HomeScreen.waitFor(main, StickerTabFragment.class, "Dancing crabs");
        HomeScreen.tap(main, StickerTabFragment.class, "Dancing crabs");
        StickerDetailsActivity details = Robolectric.buildActivity(StickerDetailsActivity.class, HomeScreen.started(main))
                .setup().get();

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        // The second click follows at once, while the first download is still running; that is
        // what brings up the downloading toast.
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        assertEquals(details.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        Ui.waitUntil(() -> HomeSeed.stickerDownloads(AppTestRunner.server(), pack) > 0, 15000);
        // A never-true condition makes this a fixed 1 s wait, so any duplicate hand-off is
        // recorded before the count.
        Ui.waitUntil(() -> false, 1000);
        int handedToWhatsApp = 0;
        // getNextStartedActivity removes each intent it returns, so the loop drains main's queue,
        // stops at null and skips intents with other actions.
        for (Intent i = Shadows.shadowOf(main).getNextStartedActivity(); i != null; i = Shadows.shadowOf(main).getNextStartedActivity()) {
            if ("com.whatsapp.intent.action.ENABLE_STICKER_PACK".equals(i.getAction())) {
                handedToWhatsApp++;
            }
        }
        // Exactly one hand-off shows that the second press started no second
        // download-and-hand-off.
        assertEquals(1, handedToWhatsApp);
    }
}
