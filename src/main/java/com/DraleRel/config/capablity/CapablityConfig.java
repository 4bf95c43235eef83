/*
 * Read-only view of one app's capability flags, hosts and UI options. AppCapablity implements it
 * from JSON and exposes only the release hosts through it.
 */
package com.DraleRel.config.capablity;

import java.util.List;

public interface CapablityConfig {
    boolean supportFollow();

    boolean supportPublish();

    boolean supportFeedPlay();

    String LemonHostRelease();

    String LoginHostRelease();

    String LemonIMRelease();

    List<Integer> BottomNaviShow();

    boolean isLightTheme();

    int useWhichMinePage();

    String imPrefix();

    boolean doubleFeed();

    String LemonWebHostRelease();

    String getSystemMsgAccount();

    String LemonShareWebHostRelease();
}
