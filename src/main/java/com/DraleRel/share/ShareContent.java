package com.DraleRel.share;

/**
 * What a share shows: a cover (file path or URL), a title and a subtitle.
 * As the header of the share sheet, its cover is a file path under external storage, or a URL.
 */
public class ShareContent {
    public final String coverUrl;
    public final String title;
    public final String subTitle;

    public ShareContent(String coverUrl, String title, String subTitle) {
        this.coverUrl = coverUrl;
        this.title = title;
        this.subTitle = subTitle;
    }
}
