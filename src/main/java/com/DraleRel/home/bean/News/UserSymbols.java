/*
 * A badge with icon, name and jump scheme, parceled as three strings in that order. FeedAuthor
 * stores lists of these and reads them back by class loader through CREATOR.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserSymbols implements Parcelable, Serializable {
    public String icon;
    public String name;
    public String scheme;


    /**
     * Read order must match writeToParcel: icon, name, scheme.
     */
    protected UserSymbols(Parcel in) {
        icon = in.readString();
        name = in.readString();
        scheme = in.readString();
    }

    /**
     * Empty strings rather than null, so FeedAuthor's icon and scheme getters return a non-null
     * value for a default badge.
     */
    public UserSymbols() {
        icon = "";
        name = "";
        scheme = "";
    }

    /**
     * Both overrides delegate to helpers, and reading ends in the protected Parcel constructor.
     */
    public static final Creator<UserSymbols> CREATOR = new Creator<UserSymbols>() {
        @Override
        public UserSymbols createFromParcel(Parcel in) {
            return readSymbols(in);
        }

        @Override
        public UserSymbols[] newArray(int size) {
            return newSymbolsArray(size);
        }

        public UserSymbols readSymbols(Parcel source) {
            return new UserSymbols(source);
        }

        public UserSymbols[] newSymbolsArray(int size) {
            return new UserSymbols[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(scheme);
    }
}
