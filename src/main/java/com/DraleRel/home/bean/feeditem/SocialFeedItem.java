/*
 * Extends the news feed item with distance and online-time strings. They are appended to the
 * parcel after everything NewsFeedItem writes, and read back in the same order.
 */
package com.DraleRel.home.bean.feeditem;

import android.os.Parcel;

public class SocialFeedItem extends NewsFeedItem {
    public String distance;
    public String onlinetime;

    public SocialFeedItem() {
        super();
    }

    /**
     * The two strings are read only after the superclass has consumed its whole block, including
     * the resource payload.
     */
    public SocialFeedItem(Parcel in) {
        super(in);

        distance = in.readString();
        onlinetime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(distance);
        out.writeString(onlinetime);
    }

    /**
     * A separate CREATOR makes unparcelling yield a SocialFeedItem with these two extra strings.
     */
    public static final Creator<SocialFeedItem> CREATOR = new Creator<SocialFeedItem>() {

        @Override
        public SocialFeedItem createFromParcel(Parcel source) {
            return new SocialFeedItem(source);
        }

        @Override
        public SocialFeedItem[] newArray(int size) {
            return new SocialFeedItem[size];
        }

    };
}
