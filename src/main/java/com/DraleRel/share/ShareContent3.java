package com.DraleRel.share;

/**
 * Header of the share sheet: a cover (file path under external storage, or URL), a title and a
 * subtitle.
 */
public class ShareContent3 {
    public final String coverUrl;
    public final String title;
    public final String subTitle;

    public ShareContent3(String coverUrl, String title, String subTitle) {
        this.coverUrl = coverUrl;
        this.title = title;
        this.subTitle = subTitle;
    }
}
