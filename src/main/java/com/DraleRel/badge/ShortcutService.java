/*
 * Worker that turns a list of requested shortcut types into home-screen shortcuts, each opening
 * the splash activity with a deep link. onHandleIntent reads the types and a from-default flag,
 * and createShortcuts builds one entry per known type. It then installs them through the
 * pinned-shortcut API on API 26+ or the legacy launcher broadcast below that. Installs are
 * reported as a shortcut_transfer stat and recorded with ShortcutBadgeManager. On API 26+ the
 * service also runs in the foreground with a minimal notification.
 */
package com.DraleRel.badge;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.ArrayList;
import java.util.List;

import com.DraleRel.badge.ShortcutChecker;

public class ShortcutService extends IntentService {
    public ShortcutService() {
        super("ShortcutService");
    }

    /**
     * Set per intent in onHandleIntent and read later in requestPinnedShortcuts; IntentService
     * handles one intent at a time, so the value belongs to the intent in progress.
     */
    private boolean fromDefault;

    @Override
    public void onCreate() {
        super.onCreate();

        ensureForeground();
    }

    /**
     * Moves the service to the foreground on API 26+, where background services are restricted. It
     * creates a minimum-importance channel (creating an existing channel again does no harm) and
     * posts an empty notification with id 1. Older APIs skip this entirely.
     */
    private void ensureForeground() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(getString(R.string.old_notification_channel_id),
                    getString(R.string.old_notification_channel_id),
                    NotificationManager.IMPORTANCE_MIN);
            nm.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this,getString(R.string.old_notification_channel_id))
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();

            startForeground(1,notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent ==null) {
            return;
        }

        // Both extras come from the caller's intent; a missing or empty type list ends the work
        // without creating anything.
        ArrayList<String> types = intent.getStringArrayListExtra("KEY_SHORTCUT_TYPE");
        fromDefault = intent.getBooleanExtra("KEY_FROM_DEFAULT",false);

        if(types == null || types.isEmpty()) {
            return;
        }

        createShortcuts(types);
    }

    private void createShortcuts(ArrayList<String> types) {
        List<ShortcutEntity> shortcutInfoList = new ArrayList<>(types.size());
        for (String s:types) {

            ShortcutEntity sc;
            // Each type gets its own launch intent aimed at the splash activity, opened in a new
            // task and kept out of the recents list.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(getPackageName(),"com.DraleRel.splash.SplashActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            switch (s) {
                case "shortcut":
                    sc = new ShortcutEntity(getString(R.string.app_name),
                            R.mipmap.ic_launcher,
                            intent);

                    intent.setData(Uri.parse("wgris://com.dralerel.wegoo.homefeed?tab=home"));

                    // 已存在同名快捷方式则跳过
                    if(ShortcutChecker.exists(this,sc.getName())) {
                        continue;
                    }
                    break;
                case "stickers":
                    intent.setData(Uri.parse("wgris://com.dralerel.wegoo/sticker"));
                    sc = new ShortcutEntity(getString(R.string.home_tab_sticker), R.mipmap.ic_sticker,
                            intent);
                    break;
                case "memes":
                    intent.setData(Uri.parse("wgris://com.dralerel.wegoo/memes"));
                    sc = new ShortcutEntity(getString(R.string.home_tab_memes), R.mipmap.ic_meme,
                            intent);
                    break;
                // Unknown type strings are ignored.
                default:
                    continue;
            }

            // launchFrom carries the type string, which is read back after pinning to record which
            // type was installed.
            intent.putExtra("launchFrom",s);
            shortcutInfoList.add(sc);
        }

        // Nothing to install when every type was unknown or already present.
        if (shortcutInfoList.isEmpty()) return;

        // API 26+ records only the first built type, and only when pinning is accepted. Older
        // APIs record every requested type without any result check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (requestPinnedShortcuts(shortcutInfoList)) {
                ShortcutBadgeManager.getInstance().addShown(shortcutInfoList.get(0).getIntent().getStringExtra("launchFrom"));
            }
        } else {
            installLegacyShortcuts(shortcutInfoList);
            ShortcutBadgeManager.getInstance().updateShown(types);
        }
    }

    /**
     * Sends one legacy install broadcast per entry; duplicate=false asks the launcher not to add a
     * second copy. Each entry is reported as transferred right after its broadcast, since the
     * broadcast returns no result.
     */
    private void installLegacyShortcuts(List<ShortcutEntity> shortcutInfoList) {
        for (ShortcutEntity sc: shortcutInfoList) {
            Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, sc.getName());
            shortCutIntent.putExtra("duplicate", false);

            Intent.ShortcutIconResource iconRes =
                    Intent.ShortcutIconResource.fromContext(this, sc.getIcon());
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,sc.getIntent());

            sendBroadcast(shortCutIntent);
            reportShortcutTransfer(sc.getName());
        }
    }

    /**
     * Returns true only when the pin request is accepted. Dynamic shortcuts for all built entries
     * are published first, and then only the first entry is requested for pinning. The launcher
     * then asks the user to confirm that request.
     */
    private boolean requestPinnedShortcuts(List<ShortcutEntity> shortcutInfoList) {
        ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
            return false;
        }

        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>(shortcutInfoList.size());
        for (ShortcutEntity sc : shortcutInfoList) {
            shortcuts.add(new ShortcutInfo.Builder(this,sc.getName())
            .setIcon(Icon.createWithResource(this,sc.getIcon()))
            .setShortLabel(sc.getName())
            .setIntent(sc.getIntent())
            .setLongLabel(sc.getName())
            .build());
        }

        if (shortcuts.isEmpty()) return false;

        PendingIntent shortcutCallbackIntent =
                PendingIntent.getBroadcast(this, 0, new Intent(this, BroadcastReceiver.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Existing dynamic shortcuts are left untouched; the list is set only when none are
        // published yet.
        if(shortcutManager.getDynamicShortcuts().isEmpty()) {
            shortcutManager.setDynamicShortcuts(shortcuts);
        }

        // A request from the default path may pin only the main app shortcut. If the first entry
        // is another type, it returns false after publishing dynamic shortcuts, so nothing is
        // recorded as shown.
        if(fromDefault && !TextUtils.equals(shortcutInfoList.get(0).getName(),getString(R.string.app_name))) {
            return false;
        }

        boolean success = false;
        try {
            // Any exception from the request leaves success false.
            success = shortcutManager.requestPinShortcut(shortcuts.get(0),shortcutCallbackIntent.getIntentSender());
        }catch (Exception e) {
        }

        if(success) {
            reportShortcutTransfer(shortcutInfoList.get(0).getName());
        }

        return success;
    }

    /**
     * Maps a shortcut label back to its type name for the stat. A label matching none of the three
     * labels sends an empty source, and an empty label sends nothing.
     */
    private void reportShortcutTransfer(String name) {
        if(TextUtils.isEmpty(name)) return;
        String source = "";
        if(TextUtils.equals(name,getString(R.string.app_name))) {
            source = "shortcut";
        }else if(TextUtils.equals(name,getString(R.string.home_tab_sticker))) {
            source = "stickers";
        }else if(TextUtils.equals(name,getString(R.string.home_tab_memes))) {
            source = "memes";
        }

        StatDispatcher.dispatch("shortcut_transfer",new StatEntity("",source));
    }
}
