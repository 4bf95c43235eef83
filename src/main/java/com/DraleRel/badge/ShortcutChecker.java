package com.DraleRel.badge;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the app already has a launcher shortcut with a label (pinned or dynamic). Launchers
 * before API 25 don't tell, so there the answer is false.
 */
public class ShortcutChecker {

    public static boolean exists(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false;
        }
        ShortcutManager manager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>(manager.getDynamicShortcuts());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcuts.addAll(manager.getPinnedShortcuts());
        }
        for (ShortcutInfo info : shortcuts) {
            CharSequence label = info.getShortLabel();
            if (TextUtils.equals(name, info.getId()) || (label != null && TextUtils.equals(name, label.toString()))) {
                return true;
            }
        }
        return false;
    }
}
