/*
 * Parcelable holder for a share's cover, content and scheme strings. The three `SHARE_*` constants
 * act both as intent extra keys and as the link query parameter names read by
 * `CircleShareActivity`. Writing and reading a parcel must keep the same field order.
 */
package com.DraleRel.circle.activities.share.common;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleShareInfo implements Parcelable {

    /**
     * Each key is used twice: as an extra name on the intent and as a query parameter name on the
     * incoming link.
     */
    public static final String SHARE_COVER = "cover";
    public static final String SHARE_CONTENT = "content";
    public static final String SHARE_SCHEME = "scheme";

    private String cover;
    private String content;
    private String scheme;

    /**
     * Leaves all three fields null.
     */
    public CircleShareInfo() {
    }

    public CircleShareInfo(String cover, String content, String scheme) {
        this.cover = cover;
        this.content = content;
        this.scheme = scheme;
    }

    /**
     * Reads in exactly the order `writeToParcel` writes (cover, content, scheme); reordering one
     * side without the other would swap the values.
     */
    public CircleShareInfo(Parcel in) {
        this.cover = in.readString();
        this.content = in.readString();
        this.scheme = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(content);
        dest.writeString(scheme);
    }

    /**
     * Required by `Parcelable` so `Bundle.getParcelable` can rebuild the object from `share_item`
     * arguments.
     */
    public static final Creator<CircleShareInfo> CREATOR = new Creator<CircleShareInfo>() {
        @Override
        public CircleShareInfo createFromParcel(Parcel parcel) {
            return new CircleShareInfo(parcel);
        }

        @Override
        public CircleShareInfo[] newArray(int size) {
            return new CircleShareInfo[size];
        }
    };

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
