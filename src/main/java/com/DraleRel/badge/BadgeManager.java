/*
 * Process-wide holder of whether the app icon currently shows a launcher badge count, kept in the
 * dralerel_config preferences so the flag survives restarts. showBadge sets a count through
 * ShortcutBadger and hideBadgeIfShown clears it. The flag, its stored copy and the stat event
 * change only when the launcher call reports success.
 */
package com.DraleRel.badge;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeManager {
    private static BadgeManager instance;
    private volatile boolean badgeShown;

    private String source;

    public static BadgeManager getInstance() {
        if(instance == null) {
            synchronized (BadgeManager.class) {
                if(instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    private BadgeManager() {
        badgeShown = SpUtils.getBoolean("dralerel_config","KEY_BADGE_SHOWN",false);
    }

    /**
     * Returns true whenever the badge was recorded as shown, even if removal fails; in that case
     * the flag stays set, so a later call tries the removal again.
     */
    public boolean hideBadgeIfShown() {
        if (badgeShown) {
            if(ShortcutBadger.removeCount(AppContext.getApplication())) {
                setBadgeShown(false);
            }
            return true;
        }
        return false;
    }

    private void setBadgeShown(boolean show) {
        badgeShown = show;
        SpUtils.put("dralerel_config","KEY_BADGE_SHOWN",show);
        StatDispatcher.dispatch("celue_reddot",new StatEntity(show?"show":"dismiss"));
    }

    public void showBadge() {
        // nextInt(4) gives 0 to 3, so the badge shows a count from 1 to 4.
        int num = new Random().nextInt(4) + 1;
        if (ShortcutBadger.applyCount(AppContext.getApplication(), num)) {
            setBadgeShown(true);
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
