/*
 * Holds the options for one ShareDialog, set through chained setters that return the same
 * instance; setMuted returns nothing. Defaults matter: positionY is -1 and positionX 0, the second
 * row, stats and the report page are on, and VIP features, lock and mute are off. setFeedItem also
 * copies the item's feed_id into feedId, so the item must be non-null, and a later setFeedId
 * overrides that copy.
 */
package com.DraleRel.share;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public class ShareParams {


    /**
     * Receives the actions the dialog reports; the dialog calls it without a null check, so it
     * must be set.
     */
    private ShareListener listener;
    private int positionX;
    /**
     * -1 when unset; passed with positionX to the report page.
     */
    private int positionY = -1;
    private String feedId;
    /**
     * Set by ShareDialog.lockForFeed; while true, the download action ignores taps.
     */
    private boolean locked;
    private boolean muted;
    /**
     * False hides the second row's scroll view entirely.
     */
    private boolean showSecondRow = true;
    private ShareContent header;
    private boolean vipEnabled;
    /**
     * Read for the pin item, the bonus author, the report feed id and the short link.
     */
    private NewsFeedItem feedItem;
    private String channel;
    /**
     * Passed to the feed delete request after a confirmed delete.
     */
    private int reportType;
    private boolean vipJoined;
    private ShareActionFilter filter;
    /**
     * Gates only the platform click stats; the VIP stats are sent regardless.
     */
    private boolean statEnabled = true;
    /**
     * True opens the report page from the dialog; false leaves reporting to the listener's
     * onReport.
     */
    private boolean reportDialog = true;
    private ShareListener resultListener;

    public ShareParams(ShareListener listener) {
        this.listener = listener;
    }

    public boolean getVipEnabled() {
        return vipEnabled;
    }

    public ShareParams setVipEnabled(boolean enabled) {
        this.vipEnabled = enabled;
        return this;
    }

    public ShareListener getListener() {
        return listener;
    }

    public ShareParams setPositionX(int positionX) {
        this.positionX = positionX;
        return this;
    }

    public ShareParams setPositionY(int positionY) {
        this.positionY = positionY;
        return this;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public boolean getLocked() {
        return locked;
    }

    public ShareParams setLocked(boolean lock) {
        this.locked = lock;
        return this;
    }

    public String getFeedId() {
        return feedId;
    }

    public ShareParams setFeedId(String feedId) {
        this.feedId = feedId;
        return this;
    }

    public boolean getShowSecondRow() {
        return showSecondRow;
    }

    public ShareParams setShowSecondRow(boolean show) {
        this.showSecondRow = show;
        return this;
    }

    public ShareContent getHeader() {
        return header;
    }

    public ShareParams setHeader(ShareContent content) {
        this.header = content;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public ShareParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public NewsFeedItem getFeedItem() {
        return feedItem;
    }

    public ShareParams setFeedItem(NewsFeedItem item) {
        feedItem = item;
        feedId = item.feed_id;
        return this;
    }

    public int getReportType() {
        return reportType;
    }

    public ShareParams setReportType(int type) {
        this.reportType = type;
        return this;
    }

    public boolean getVipJoined() {
        return vipJoined;
    }

    public ShareParams setVipJoined(boolean joined) {
        this.vipJoined = joined;
        return this;
    }

    public ShareActionFilter getFilter() {
        return filter;
    }

    public ShareParams setFilter(ShareActionFilter filter) {
        this.filter = filter;
        return this;
    }

    public boolean getStatEnabled() {
        return statEnabled;
    }

    public ShareParams setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
        return this;
    }

    public boolean getReportDialog() {
        return reportDialog;
    }

    public ShareParams setReportDialog(boolean param) {
        reportDialog = param;
        return this;
    }

    public ShareListener getResultListener() {
        return resultListener;
    }

    /** A second listener that hears how the share ended. */
    public ShareParams setResultListener(ShareListener listener) {
        resultListener = listener;
        return this;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean param) {
        muted = param;
    }
}
