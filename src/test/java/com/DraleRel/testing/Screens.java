package com.DraleRel.testing;

import android.app.Activity;
import android.view.View;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens a test opened. After the test's body (AppTestRunner, before the test's own @After methods) they are
 * closed, last opened first, as the user leaves them, so that the app's singletons keep no listeners of a finished
 * test. A screen the app finished itself may refuse to close; that is no failure.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Registers a screen the test opened (none: null); returns it. */
    public static <T extends Activity> ActivityController<T> add(ActivityController<T> screen) {
        if (screen != null) {
            OPENED.add(screen);
        }
        return screen;
    }

    public static void closeAll() {
        RuntimeException failure = null;
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = OPENED.get(i);
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                if (failure == null && !screen.get().isFinishing()) {
                    failure = e;
                }
            }
        }
        OPENED.clear();
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * At the very end of a test (AppTestRunner): the windows still open, of screens the test opened without
     * registering them, are taken off the window manager, so that an answer coming in late redraws none of them
     * inside the next test's start (where Robolectric has no app yet).
     */
    @SuppressWarnings("unchecked")
    public static void detachOtherWindows() {
        try {
            Class<?> type = Class.forName("android.view.WindowManagerGlobal");
            Object global = type.getMethod("getInstance").invoke(null);
            Field views = type.getDeclaredField("mViews");
            views.setAccessible(true);
            Method remove = type.getDeclaredMethod("removeView", View.class, boolean.class);
            for (View view : new ArrayList<>((List<View>) views.get(global))) {
                try {
                    remove.invoke(global, view, true);
                } catch (InvocationTargetException e) {
                    // a window its owner is already taking down
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
