/*
 * Follows a text post from the home feed to its detail screen and checks two ways out of it: the
 * author's name starts the author page, and a comment sent in this test, where no one signs in,
 * starts the sign-in screen instead of being posted. A second test lays out an expandable title
 * offline, with a fixed width and two lines, and checks that its visible text keeps the title's
 * opening words.
 */
package com.DraleRel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.view.expand.ExpandTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** A home-feed card opens the post's detail screen, whose author name opens the author's page; a guest's comment typed there leads to sign-in. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedDetailTest {

    @Test
    public void openingAPostShowsItAndAGuestsCommentAsksToSignIn() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        Seed.textPost(AppTestRunner.server(), ana, "Ana went to the sea");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The feed loads from the test server, so the post's text is polled for up to 15 s before
        // it can be tapped.
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Ana went to the sea") != null, 15000));

        Ui.tap(Ui.find(main.getWindow().getDecorView(), "Ana went to the sea"));
        // The tap may start the detail screen after a delay, so the test waits for a started
        // intent before following it.
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        ActivityController<Activity> detail = Ui.follow(main);
        assertNotNull("a detail screen opens", detail);
        Activity d = detail.get();
        assertTrue(Ui.texts(d).toString(), Ui.waitUntil(() -> Ui.texts(d).contains("Ana went to the sea"), 10000));
        Ui.savePng(d, "post_detail");
        Ui.tap(d.findViewById(R.id.author_info_layout).findViewById(R.id.name));
        // getNextStartedActivity removes this intent, so the later peek sees only what the send
        // tap starts.
        Intent author = Shadows.shadowOf(d).getNextStartedActivity();
        assertTrue("the author's name opens the page: " + author, author != null && author.getComponent().getClassName().endsWith("AuthorInfoActivity"));

        // a guest's comment goes to sign-in first (CommentEditor → LoginHelper.checkLogin)
        Ui.tap(d.findViewById(R.id.comment_bottom).findViewById(R.id.edit_text));
        Ui.waitUntil(() -> false, 500);
        EditText input = d.findViewById(R.id.comment_edit_view);
        assertNotNull("the comment editor opens", input);
        input.setText("Lovely water");
        Ui.tap(d.findViewById(R.id.send_comment));
        Ui.waitUntil(() -> Shadows.shadowOf(d).peekNextStartedActivity() != null, 5000);
        // peekNextStartedActivity leaves the intent in place; its class must be the sign-in
        // screen's.
        Intent next = Shadows.shadowOf(d).peekNextStartedActivity();
        assertNotNull("sending opens sign-in", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The typed comment must not appear on the screen, since nothing was posted.
        assertFalse(Ui.texts(d).contains("Lovely water"));
    }

    /** A post title too long for its two lines, whose link falls past them, shows its first words cut short. */
    @Test
    public void aLongTitleWhoseLinkIsCutOffShowsItsFirstWords() {
        ExpandTextView title = new ExpandTextView(RuntimeEnvironment.getApplication());
        // At 300 px wide and two lines the long text cannot fit, so the view has to cut it; the
        // anchor sits at the end, beyond the two lines.
        title.setLayoutWidth(300);
        title.setMaxLines(2);
        title.setCloseText("Ana went to the sea with her friends, swam until the sun went down over the old harbour "
                + "and walked home along the beach; <a href=\"https://example.com/sea\">the photos</a>");
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("Ana went to the sea"));
    }
}
