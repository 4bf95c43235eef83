/*
 * Value type for one search word, passed between components as a Parcelable and shown as a list
 * item. Equality depends only on title and type, and SearchWord and HotSearchView rely on that
 * when they look words up in lists.
 */
package com.DraleRel.search.recommend.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.DraleRel.supplier.ListItem;

public class KeyWord implements Parcelable, ListItem {

    public static final int TYPE_FEED = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_TOPIC = 3;
    public static final int TYPE_TALK = 4;

    public static final int TYPE_BANNER_TOP = 10;
    public static final int TYPE_BANNER_ITEM = 11;

    public String id;
    public String title;
    public String scheme;
    public int type;
    public int topic_type;

    public KeyWord(String title) {
        this.title = title;
        this.type = TYPE_FEED;
    }

    public KeyWord(String title, int type) {
        this.title = title;
        this.type = type;
    }

    /**
     * Fields are read in the order writeToParcel writes them: title, then type. id, scheme and
     * topic_type are not in the parcel, so they come back as null or 0.
     */
    public KeyWord(Parcel in) {
        title = in.readString();
        type = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(type);

    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof KeyWord)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // TextUtils.equals treats two null titles as equal. id, scheme and topic_type play no
        // part, so any two words with the same title and type match.
        return TextUtils.equals(((KeyWord) obj).title, title)
                && ((KeyWord) obj).type == type;
    }

    public static final Parcelable.Creator<KeyWord> CREATOR = new Parcelable.Creator<KeyWord>() {

        @Override
        public KeyWord createFromParcel(Parcel source) {
            return new KeyWord(source);
        }

        @Override
        public KeyWord[] newArray(int size) {
            return new KeyWord[size];
        }
    };
}
