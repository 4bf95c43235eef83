package com.DraleRel.share;

/**
 * What a share shows: a cover (file path or URL), a title and a subtitle.
 */
public class ShareContent extends ShareContent3 {

    public ShareContent(String coverUrl, String title, String subTitle) {
        super(coverUrl, title, subTitle);
    }
}
