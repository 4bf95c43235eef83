package com.DraleRel.share;

/**
 * Which actions of the share sheet's second row may show. Everything shows unless switched off;
 * the sheet still applies its own conditions (VIP, own feed, page).
 */
public class ShareContent2 {
    private boolean download = true;
    private boolean bonus = true;
    private boolean vipPromote = true;
    private boolean top = true;
    private boolean report = true;
    private boolean dislike = true;
    private boolean delete = true;
    private boolean mute = true;

    public boolean showDownload() { return download; }

    public boolean showBonus() { return bonus; }

    public boolean showVipPromote() { return vipPromote; }

    public boolean showTop() { return top; }

    public boolean showReport() { return report; }

    public boolean showDislike() { return dislike; }

    public boolean showDelete() { return delete; }

    public boolean showMute() { return mute; }

    public ShareContent2 setShowDownload(boolean show) { download = show; return this; }

    public ShareContent2 setShowBonus(boolean show) { bonus = show; return this; }

    public ShareContent2 setShowVipPromote(boolean show) { vipPromote = show; return this; }

    public ShareContent2 setShowTop(boolean show) { top = show; return this; }

    public ShareContent2 setShowReport(boolean show) { report = show; return this; }

    public ShareContent2 setShowDislike(boolean show) { dislike = show; return this; }

    public ShareContent2 setShowDelete(boolean show) { delete = show; return this; }

    public ShareContent2 setShowMute(boolean show) { mute = show; return this; }
}
