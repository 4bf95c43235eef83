package com.DraleRel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import com.peldavo.dralerel.network.NetworkClient;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What a test does as a user would: waits for the screen, reads its texts, follows started activities. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper (and lets the network threads work) until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper until the app's requests in flight have their answers and these are handed on: no request
     * for 300 ms, as an answer reaches the UI thread a little after its call ends (false if some are still out).
     */
    public static boolean networkIdle(long timeoutMillis) {
        okhttp3.Dispatcher calls = NetworkClient.getInstance().getOkHttpClient().dispatcher();
        long[] quietSince = {0};
        return waitUntil(() -> {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                quietSince[0] = 0;
                return false;
            }
            if (quietSince[0] == 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] >= 300;
        }, timeoutMillis);
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next screen started after FROM's (newest first), past MainActivity's request for its permissions (the
     * system's own screen, asked at every start); null when there is none.
     */
    public static Intent nextScreen(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File savePng(Activity activity, String name) throws IOException {
        return savePng(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root view (a screen's or a dialog's) into target/screens/NAME.png. */
    public static File savePng(View root, String name) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The visible TextView under the view whose text is exactly the given one, or null. */
    public static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the given class under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view as a finger would: fails unless it is shown, has a size and lies inside its window; the touch goes to
     * the first clickable view up from it (clickable with no listener of its own, it does nothing), and a disabled one
     * takes it without a click.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect inWindow = new android.graphics.Rect();
        org.junit.Assert.assertTrue("a finger reaches " + view + " (" + view.getWidth() + "x" + view.getHeight() + ")",
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(inWindow));
        while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performClick();
        }
    }

    /** Taps the visible text under the root; fails when the screen doesn't show it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        org.junit.Assert.assertNotNull("shows " + text + ": " + texts(root), view);
        tap(view);
    }

    /**
     * Pulls the list down as a finger would and hands the pull on to its listener, which the spinner does when its
     * animation ends, from the view's onAnimationEnd that Robolectric's animations don't call. Returns whether the
     * pull started a reload.
     */
    public static boolean pull(SwipeRefreshLayout pull) throws ReflectiveOperationException {
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= pull.getHeight() / 2; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, pull.getHeight() / 2, 0));
        boolean started = pull.isRefreshing();
        ((SwipeRefreshLayout.OnRefreshListener) field(pull, "mListener")).onRefresh();
        return started;
    }

    /** Reads a declared field of the object, private ones too. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
