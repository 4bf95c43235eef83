/*
 * Adapts a ShareActionListener to the ShareListener that ShareDialog calls, and stores detail-page
 * extras. Four sheet events are forwarded: platform, download, dislike and delete. Every other
 * event keeps ShareListener's empty default, so cancel, pin, report, mute and VIP join reach the
 * ShareActionListener as nothing.
 */
package com.DraleRel.share;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.share.platform.SharePlatform;

/**
 * Share-sheet parameters for a feed's detail page, forwarding the sheet's choices to a
 * {@link ShareActionListener}. The author's own feed gets the owner actions (pin, promote, delete).
 */
public class ShareDialogBuilder extends ShareParams {

    /**
     * Only stored and returned by the getters here; the sheet itself reads neither.
     */
    private boolean downloaded;
    private int source;

    public ShareDialogBuilder(final ShareActionListener listener) {
        super(new ShareListener() {
            @Override
            public void onPlatformSelected(SharePlatform platform) {
                listener.onShare(platform);
            }

            @Override
            public void downloadVideo() {
                listener.onImageShare();
            }

            @Override
            public void onDislike() {
                listener.onShowTip();
            }

            // ShareDialog calls this before sending the delete request, so onFinishPage runs
            // first.
            @Override
            public void onDelete() {
                listener.onFinishPage();
            }
        });
    }

    public ShareDialogBuilder setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Narrows the return type so the call can sit in a builder chain.
     */
    @Override
    public ShareDialogBuilder setFeedItem(NewsFeedItem item) {
        super.setFeedItem(item);
        return this;
    }

    /**
     * The channel gates Pin (only on the detail-page name) and goes into stats, report and delete.
     */
    public ShareDialogBuilder setFrom(String from) {
        setChannel(from);
        return this;
    }

    public ShareDialogBuilder setSource(int source) {
        this.source = source;
        return this;
    }

    public int getSource() {
        return source;
    }

    /**
     * Being the author maps to vipEnabled, which gates Promote, Pin and Delete in the sheet.
     */
    public ShareDialogBuilder setIsAuthor(boolean isAuthor) {
        setVipEnabled(isAuthor);
        return this;
    }
}
