/*
 * Seeds a user and a news post with a known HTML body and image URL, starts MainActivity and waits
 * for the card with the post's title. It checks that the author's name sits next to that title,
 * taps the card and follows into NewsDetailActivity. There it checks the author's name and that
 * the WebView was loaded through loadDataWithBaseURL with exactly the seeded HTML. Finally it
 * checks that the back button finishes the screen.
 */
package com.DraleRel.detail.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** A news card of the home feed opens the article, its author and its HTML body. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailTest {

    @Test
    public void newsCardOpensTheArticle() throws Exception {
        String ines = Seed.user(AppTestRunner.server(), "Ines");
        String html = "<html><body><h1>Storks return</h1><p>The storks of Alcala came back early this spring.</p></body></html>";
        DetailSeed.newsPost(AppTestRunner.server(), ines, "Storks return to Alcala", html,
                "https://localhost:" + AppTestRunner.PORT + "/files/storks.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue("the news card shows", Ui.waitUntil(
                () -> Ui.find(main.getWindow().getDecorView(), "Storks return to Alcala") != null, 15000));
        View card = Ui.find(main.getWindow().getDecorView(), "Storks return to Alcala");
        // The author is searched only among the texts of the title view's direct parent, so the
        // name must sit in the same container as the title.
        assertTrue(Ui.texts((View) card.getParent()).toString(), Ui.texts((View) card.getParent()).contains("Ines"));

        Ui.tap(card);
        ActivityController<NewsDetailActivity> opened = Ui.follow(main);
        assertNotNull("the article opens", opened);
        NewsDetailActivity article = opened.get();
        assertTrue(Ui.texts(article).toString(), Ui.texts(article).contains("Ines"));
        WebView body = article.findViewById(R.id.webview);
        // The shadow records the last loadDataWithBaseURL call; null means the body was never
        // loaded that way.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(body).getLastLoadDataWithBaseURL();
        assertNotNull("the body is loaded", page);
        // Exact string equality, so any change the app makes to the HTML fails the test.
        assertEquals(html, page.data);
        Ui.savePng(article, "news_detail");

        Ui.tap(article.findViewById(R.id.back));
        // Checked right after the tap with no wait, so the back button must finish the activity at
        // once.
        assertTrue(article.isFinishing());
    }
}
