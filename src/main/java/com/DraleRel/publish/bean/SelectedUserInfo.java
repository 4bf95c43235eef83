/*
 * Parcelable record of a mentioned user, with a uid and a display name that the constructor
 * prefixes with "@"; equality rests on the uid alone.
 */
package com.DraleRel.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SelectedUserInfo implements Parcelable {
    private static final String LABEL = "@";
    public String uid;
    public String name;

    public SelectedUserInfo(String uid, String name) {
        // "tom" becomes "@tom", while "@tom" and null or empty names are kept as given.
        if (!TextUtils.isEmpty(name) && !name.startsWith(LABEL)) {
            name = LABEL + name;
        }
        this.uid = uid;
        this.name = name;
    }

    /**
     * Reached only through CREATOR; reads uid then name, matching writeToParcel's order, and adds
     * no "@".
     */
    private SelectedUserInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public String toString() {
        return "name = " + name + " ; uid = " + uid;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal by uid only; with a null uid the result is false even for the same object.
        if (obj instanceof SelectedUserInfo && this.uid != null) {
            return obj == this ? true : this.uid.equals(((SelectedUserInfo) obj).uid);
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<SelectedUserInfo> CREATOR = new Creator<SelectedUserInfo>() {
        public SelectedUserInfo createUserInfo(Parcel source) {
            return new SelectedUserInfo(source);
        }

        public SelectedUserInfo[] createUserInfoArray(int size) {
            return new SelectedUserInfo[size];
        }

        @Override
        public SelectedUserInfo createFromParcel(Parcel source) {
            return createUserInfo(source);
        }

        @Override
        public SelectedUserInfo[] newArray(int size) {
            return createUserInfoArray(size);
        }
    };
}
