package com.DraleRel.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.DraleRel.MainActivity;
import com.DraleRel.testing.Ui;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the home tab tests do as a user: open the app, tap a tab by its title, read the page that is shown. */
public final class HomeScreen {
    private HomeScreen() {
    }

    public static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** Taps the tab (top tab or topic tab) whose title is the text: the clickable view that holds it. */
    public static void tapTab(FragmentActivity activity, String title) {
        Ui.waitUntil(() -> Ui.find(activity.getWindow().getDecorView(), title) != null, 10000);
        View v = Ui.find(activity.getWindow().getDecorView(), title);
        if (v == null) {
            throw new AssertionError("no tab " + title + " in " + Ui.texts(activity));
        }
        // a tab past the end of its bar: the user swipes the bar to it first
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Ui.tap(v);
        Ui.waitUntil(() -> false, 300);
    }

    /** The page of the given type the user sees now (resumed, not hidden), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return (T) find(activity.getSupportFragmentManager(), type);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (!f.isResumed() || f.isHidden() || f.getView() == null) {
                continue;
            }
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The texts of the page of that type shown now (empty while there is none). */
    public static List<String> texts(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment f = shown(activity, type);
        return f == null ? Collections.emptyList() : Ui.texts(f.getView());
    }

    /** Waits until the shown page of that type has the text; returns its texts. */
    public static List<String> waitFor(FragmentActivity activity, Class<? extends Fragment> type, String text) {
        Ui.waitUntil(() -> texts(activity, type).contains(text), 15000);
        return texts(activity, type);
    }

    /** The last activity the given one started (requests without a component, e.g. permissions, left aside). */
    public static Intent started(android.app.Activity activity) {
        Intent found = null;
        for (Intent i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity(); i != null;
                i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null || i.getAction() != null && !i.getAction().startsWith("android.")) {
                found = i;
            }
        }
        return found;
    }

    /** The next started activity with a component, without taking it off the list, or null. */
    public static Intent startedLater(android.app.Activity activity) {
        Intent i = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            i = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        }
        return i;
    }

    /** Taps the text in the shown page of that type: the nearest view holding it that takes clicks. */
    public static void tap(FragmentActivity activity, Class<? extends Fragment> type, String text) {
        View v = findIn(activity, type, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + texts(activity, type));
        }
        Ui.tap(v);
    }

    public static TextView findIn(FragmentActivity activity, Class<? extends Fragment> type, String text) {
        Fragment f = shown(activity, type);
        return f == null ? null : Ui.find(f.getView(), text);
    }
}
