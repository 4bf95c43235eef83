/*
 * Holds one app's capability settings in public fields that Gson fills from one JSON entry.
 * Numeric flags count as enabled only when equal to 1; every other field is returned as stored.
 * The debug host getters are not on CapablityConfig, so code holding the interface sees only the
 * release hosts. AssetJsonCapablity picks one instance from its list by matching pcgname.
 */
package com.DraleRel.config.capablity;

import java.io.Serializable;
import java.util.List;

public class AppCapablity implements CapablityConfig, Serializable {
    /**
     * Compared case-insensitively with the running package name by AssetJsonCapablity; an entry
     * with a null pcgname never matches.
     */
    public String pcgname;
    /**
     * Only exactly 1 means supported: 0, 2, or a key missing from the JSON (left at the default 0)
     * all mean off. The same holds for the other int flags read with == 1.
     */
    public int follow_support;
    public int publish_support;
    public int support_feed_Play;
    public String mainhost_debug;
    public String mainhost_release;
    public String login_debug;
    public String login_release;
    public String im_debug;
    public String im_release;
    /**
     * Returned directly by BottomNaviShow, so it is null when the JSON has no such key.
     */
    public List<Integer> bottom_navi;
    public boolean light_theme;
    /**
     * Passed through raw by useWhichMinePage with no range check.
     */
    public int mine_page;
    public String im_prefix;
    public int double_feed;
    public String webhost_debug;
    public String webhost_release;
    public String system_msg_account;
    public String web_share_host_debug;
    public String web_share_host_release;

    @Override
    public boolean supportFollow() {
        return follow_support == 1;
    }

    @Override
    public boolean supportPublish() {
        return publish_support == 1;
    }

    @Override
    public boolean supportFeedPlay() {
        return support_feed_Play == 1;
    }

    public String LemonHostDebug() {
        return mainhost_debug;
    }

    @Override
    public String LemonHostRelease() {
        return mainhost_release;
    }

    public String LoginHostDebug() {
        return login_debug;
    }

    @Override
    public String LoginHostRelease() {
        return login_release;
    }

    public String LemonIMDebug() {
        return im_debug;
    }

    @Override
    public String LemonIMRelease() {
        return im_release;
    }

    @Override
    public List<Integer> BottomNaviShow() {
        return bottom_navi;
    }

    @Override
    public boolean isLightTheme() {
        return light_theme;
    }

    @Override
    public int useWhichMinePage() {
        return mine_page;
    }

    /**
     * Returns true whatever the JSON holds, because no field backs it.
     */
    public boolean SupportMutiComment() {
        return true;
    }

    @Override
    public String imPrefix() {
        return im_prefix;
    }

    @Override
    public boolean doubleFeed() {
        return double_feed == 1;
    }

    public String LemonWebHostDebug() {
        return webhost_debug;
    }

    @Override
    public String LemonWebHostRelease() {
        return webhost_release;
    }

    @Override
    public String getSystemMsgAccount() {
        return system_msg_account;
    }

    public String LemonShareWebHostDebug() {
        return web_share_host_debug;
    }

    @Override
    public String LemonShareWebHostRelease() {
        return web_share_host_release;
    }
}
