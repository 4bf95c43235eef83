/*
 * Keeps one process-wide list of shortcut type strings already marked as shown, read once from the
 * "dralerel_config" store and written back after every change. Callers use getInstance, then
 * scheduleShortcut for a single type or scheduleShortcutCheck for every configured type. Both hand
 * the work to BackgroundExecutor. A type qualifies only when the configured list from
 * parseShortcutList contains it and the shown list does not. Qualifying types go, after a delay,
 * into an Intent for ShortcutService. updateShown and addShown record types as shown and persist
 * the list.
 */
package com.DraleRel.badge;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that tracks which shortcut types were already shown and persists that
 * list as JSON in the "dralerel_config" store.
 */
public class ShortcutBadgeManager {
    /**
     * Keeps insertion order, and updateShown moves re-added types to the end. checkNewShortcuts
     * also uses this list as its lock.
     */
    private List<String> shownShortcuts = new ArrayList<>();
    private static ShortcutBadgeManager instance;

    private ShortcutBadgeManager() {
        // The empty default means nothing has been saved yet, so the list starts empty.
        String string = SpUtils.getString("dralerel_config", "SHORTCUT_SHOWN", "");
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new Gson();
            List<String> list = null;
            // Malformed JSON is swallowed, which leaves the list empty instead of failing
            // construction.
            try {
                list = gson.fromJson(string, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception ignored) {
            }
            // Gson returns null for the JSON literal "null", and this guard keeps addAll from
            // throwing.
            if (list != null) {
                shownShortcuts.addAll(list);
            }
        }
    }


    public static ShortcutBadgeManager getInstance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (ShortcutBadgeManager.class) {
                if (instance == null) {
                    instance = new ShortcutBadgeManager();
                }
            }
        }
        return instance;
    }

    public void scheduleShortcut(String type) {
        // Below API 26 nothing is scheduled here, yet startShortcutService keeps a pre-O branch
        // that scheduleShortcutCheck can still reach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // The caller returns at once, and the check sees the shown list as it is when the task
        // runs.
        BackgroundExecutor.getInstance().execute(() -> {
            tryShowShortcut(type);
        });
    }

    private void tryShowShortcut(String type) {
        ArrayList<String> types = parseShortcutList();
        // All four conditions must hold. With configured ["a","b"] and shown ["b"], type "a" posts
        // ["a"], while "b" or "c" posts nothing.
        if (types != null && !types.isEmpty() && types.contains(type) && !shownShortcuts.contains(type)) {
            ArrayList<String> _type = new ArrayList<>();
            _type.add(type);
            // A single-type request waits 3000 ms and is flagged as not from default.
            postShortcutService(_type, 3000, false);
        }
    }

    public void scheduleShortcutCheck() {
        BackgroundExecutor.getInstance().execute(() -> {
            checkNewShortcuts();
        });
    }

    private void checkNewShortcuts() {
        synchronized (shownShortcuts) {
            ArrayList<String> types = parseShortcutList();
            if (types != null && !types.isEmpty()) {
                // A stored "shortcut" entry suppresses the whole batch, whatever other types are
                // configured.
                if (shownShortcuts.contains("shortcut")) {
                    return;
                }
                // Works on a copy so the configured list stays intact. Configured ["a","b","c"]
                // minus shown ["b"] leaves ["a","c"].
                ArrayList<String> _types = new ArrayList<>();
                _types.addAll(types);
                _types.removeAll(shownShortcuts);
                if (_types.isEmpty()) {
                    return;
                }

                // The batch waits 500 ms and is flagged as from default.
                postShortcutService(_types, 500, true);
            }
        }
    }

    private ArrayList<String> parseShortcutList() {
        // the configured list is empty, so no shortcut types are returned
        String string = "";
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        Gson gson = new Gson();
        ArrayList<String> types = null;
        // Unparseable JSON returns null, which both callers treat like an empty list.
        try {
            types = gson.fromJson(string, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        return types;
    }

    private void postShortcutService(ArrayList<String> types, long delay, boolean isFromDefault) {
        // Both callers already pass non-empty lists, so this is a second guard.
        if (!types.isEmpty()) {
            // The lambda captures the list reference. Each caller builds a fresh list, so nothing
            // else changes it before the Intent is filled.
            BackgroundExecutor.getInstance().executeDelayed(() -> {
                startShortcutService(types, isFromDefault);
            }, delay);
        }
    }

    private static void startShortcutService(ArrayList types, boolean isFromDefault) {
        // Uses the application-wide context from AppContext, so no Activity is needed to start the
        // service.
        Intent intent = new Intent(AppContext.getContext(), ShortcutService.class);
        intent.putStringArrayListExtra("KEY_SHORTCUT_TYPE", types);
        intent.putExtra("KEY_FROM_DEFAULT", isFromDefault);
        // From API 26 a background app must use startForegroundService, and the started service
        // then has to call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContext.getContext().startForegroundService(intent);
        } else {
            AppContext.getContext().startService(intent);
        }
    }

    /**
     * Removing and then adding moves present types to the end without duplicates: shown ["a","b"]
     * with types ["a","c"] becomes ["b","a","c"].
     */
    void updateShown(ArrayList<String> types) {
        if (types != null && !types.isEmpty()) {
            shownShortcuts.removeAll(types);
            shownShortcuts.addAll(types);
            persist();
        }
    }

    /**
     * persist runs even when s was already present, which rewrites the same JSON.
     */
    void addShown(String s) {
        if (!shownShortcuts.contains(s)) {
            shownShortcuts.add(s);
        }
        persist();
    }

    /**
     * Writes the full list each time. The constructor reads the same store and key back in the
     * next process.
     */
    private void persist() {
        SpUtils.put("dralerel_config", "SHORTCUT_SHOWN", new Gson().toJson(shownShortcuts));
    }
}
