package com.DraleRel.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.moodnote.record.MoodRecordView;
import com.DraleRel.find.SchemeActivity;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

/**
 * The voice of a mood: the mood editor's mic opens the recorder (MoodRecordView → RecordPresenter →
 * AudioRecorder on its record thread); the recording, once stopped, is offered to play and save,
 * and a saved one shows in the editor with its length.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MoodVoiceRecordTest {

    /** Without the mic permission the tap asks for it; with it, a 2 s recording is made, saved and shown. */
    @Test
    public void voiceRecordedInTheMoodEditorShowsWithItsLength() throws Exception {
        Activity editor = moodEditor();
        editor.findViewById(R.id.iv_audio_rec).performClick();
        MoodRecordView recorder = Ui.find(editor.getWindow().getDecorView(), MoodRecordView.class);
        assertNotNull("the recorder opens", recorder);
        assertTrue(Ui.texts(recorder).toString(), Ui.texts(recorder).contains("Tap to start recording"));

        recorder.findViewById(R.id.iv_record).performClick();
        assertArrayEquals("the system asks for the mic", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                Shadows.shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        Ui.waitUntil(() -> false, 500);
        assertTrue("nothing is recorded yet", Ui.texts(recorder).contains("Tap to start recording"));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        recorder.findViewById(R.id.iv_record).performClick();
        assertTrue("recording: " + Ui.texts(recorder), Ui.waitUntil(() -> Ui.texts(recorder).contains("Tap to stop"), 10000));
        // What the microphone gives, into the file the recorder writes.
        File out = (File) Ui.field(Ui.field(Ui.field(recorder, "controller"), "recorder"), "outputFile");
        try (FileOutputStream mic = new FileOutputStream(out)) {
            mic.write(new byte[2048]);
        }
        Ui.waitUntil(() -> false, 2300);
        recorder.findViewById(R.id.iv_record).performClick();
        assertTrue("recorded: " + Ui.texts(recorder), Ui.waitUntil(() -> Ui.texts(recorder).contains("Tap to play")
                && recorder.findViewById(R.id.iv_save).getVisibility() == View.VISIBLE, 10000));

        recorder.findViewById(R.id.iv_save).performClick();
        assertTrue("the editor shows the voice", Ui.waitUntil(() -> editor.findViewById(R.id.mood_audio_preview_layout) != null, 10000));
        List<String> shown = Ui.texts(editor.findViewById(R.id.mood_audio_preview_layout));
        assertTrue("its length shows: " + shown, shown.size() == 1 && shown.get(0).matches("[23]\""));
    }

    /** The mood editor, from the mood page (a server link) and its "Write a mood". */
    private static Activity moodEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.openScheme(main, "wgris://com.dralerel.wegoo/moodpage");
        String action = RuntimeEnvironment.getApplication().getString(R.string.action_mood_page);
        Intent next;
        do {
            next = Shadows.shadowOf(main).getNextStartedActivity();
        } while (next != null && !action.equals(next.getAction()));
        assertNotNull("the mood page opens", next);
        Activity page = Robolectric.buildActivity(SchemeActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "Write a mood") != null, 10000));
        Ui.tap(root, "Write a mood");
        return Ui.follow(page).get();
    }
}
