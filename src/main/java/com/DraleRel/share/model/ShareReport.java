/*
 * Serializable carrier for a share label, which NewsFeedSharer puts into its share stat event.
 */
package com.DraleRel.share.model;

import java.io.Serializable;

public class ShareReport implements Serializable {
    private static final long serialVersionUID = -330209808462017043L;
    public String label;
    public ShareReport(final String label) {
        this.label = label;
    }
}
