/*
 * Holds eight independent on/off flags that ShareDialog's second-row builder checks, one per
 * action, before adding that action. The setters return the same object so several flags can be
 * switched in one chained call.
 */
package com.DraleRel.share;

/**
 * Which actions of the share sheet's second row may show. Everything shows unless switched off;
 * the sheet still applies its own conditions (VIP, own feed, page).
 */
public class ShareActionFilter {
    /**
     * All flags start true, so a new filter hides nothing and only a setShow call with false
     * removes an item.
     */
    private boolean download = true;
    private boolean bonus = true;
    private boolean vipPromote = true;
    private boolean top = true;
    private boolean report = true;
    private boolean dislike = true;
    private boolean delete = true;
    private boolean mute = true;

    public boolean showDownload() { return download; }

    /**
     * Even when true, Bonus shows only for a VIP user.
     */
    public boolean showBonus() { return bonus; }

    public boolean showVipPromote() { return vipPromote; }

    /**
     * Even when true, Pin needs VIP enabled, the detail-page channel and a feed item.
     */
    public boolean showTop() { return top; }

    public boolean showReport() { return report; }

    public boolean showDislike() { return dislike; }

    /**
     * Even when true, Delete shows only when VIP is enabled.
     */
    public boolean showDelete() { return delete; }

    public boolean showMute() { return mute; }

    public ShareActionFilter setShowDownload(boolean show) { download = show; return this; }

    public ShareActionFilter setShowBonus(boolean show) { bonus = show; return this; }

    public ShareActionFilter setShowVipPromote(boolean show) { vipPromote = show; return this; }

    public ShareActionFilter setShowTop(boolean show) { top = show; return this; }

    public ShareActionFilter setShowReport(boolean show) { report = show; return this; }

    public ShareActionFilter setShowDislike(boolean show) { dislike = show; return this; }

    public ShareActionFilter setShowDelete(boolean show) { delete = show; return this; }

    public ShareActionFilter setShowMute(boolean show) { mute = show; return this; }
}
