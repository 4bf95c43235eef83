/*
 * Parcelable record of a chosen topic tag with its id, display text and selected flag; the
 * constructor prefixes the text with "#", and equality and hashing rest on the id alone.
 */
package com.DraleRel.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SelectedTalkInfo implements Parcelable {

    private static final String LABEL = "#";
    public String text;
    public String id;
    public boolean selected;

    public SelectedTalkInfo(String id, String text) {
        // Adds the "#" only once: "abc" becomes "#abc", "#abc" stays as it is, and null or empty
        // text is kept as given.
        if (!TextUtils.isEmpty(text) && !text.startsWith(LABEL)) {
            text = LABEL + text;
        }
        this.id = id;
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares ids only; an instance with a null id is never equal to anything,
        // itself included, while hashCode gives it 0.
        if (obj instanceof SelectedTalkInfo && this.id != null) {
            return obj == this ? true : this.id.equals(((SelectedTalkInfo) obj).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "text = " + text + " ; id = " + id;
    }

    /**
     * Reads text, id, then selected as 1 or 0, the same order writeToParcel writes them, so the
     * two must change together; no "#" is added here.
     */
    public SelectedTalkInfo(Parcel in) {
        text = in.readString();
        id = in.readString();
        selected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(id);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a parcel; createFromParcel and newArray delegate to the two helper
     * methods above them.
     */
    public static final Creator<SelectedTalkInfo> CREATOR = new Creator<SelectedTalkInfo>() {
        public SelectedTalkInfo createTalkInfo(Parcel source) {
            return new SelectedTalkInfo(source);
        }

        public SelectedTalkInfo[] createTalkInfoArray(int size) {
            return new SelectedTalkInfo[size];
        }

        @Override
        public SelectedTalkInfo createFromParcel(Parcel source) {
            return createTalkInfo(source);
        }

        @Override
        public SelectedTalkInfo[] newArray(int size) {
            return createTalkInfoArray(size);
        }
    };

}
