package com.DraleRel.share;

/**
 * Share-sheet parameters in the form the feed-edit share uses: a header (cover, title, subtitle)
 * and whether the sheet shows its second row of actions.
 */
public class ShareBuilder extends ShareParams {

    public ShareBuilder(ShareListener listener) {
        super(listener);
    }

    /** Whether the second row (download and feed actions) is shown. */
    public ShareBuilder setShowLoading(boolean show) {
        setShowSecondRow(show);
        return this;
    }

    public ShareBuilder setContent(ShareContent content) {
        setHeader(content);
        return this;
    }
}
