/*
 * User badge with name, icon and scheme. It is a full Parcelable: CREATOR rebuilds single
 * instances and arrays through the protected Parcel constructor, which reads the three strings in
 * the order writeToParcel writes them.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserSymbols implements Parcelable, Serializable{
    public String name;
    public String icon;
    public String scheme;

    protected UserSymbols(Parcel in) {
        // The order is icon, name, scheme, not the order in which the fields are declared. It must
        // stay in step with writeToParcel.
        icon = in.readString();
        name = in.readString();
        scheme = in.readString();
    }

    public UserSymbols()
    {
        icon = "";
        name = "";
        scheme = "";
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(scheme);
    }

    public static final Creator<UserSymbols> CREATOR = new Creator<UserSymbols>() {
        public UserSymbols createFromParcel(Parcel in) {
            return new UserSymbols(in);
        }

        public UserSymbols[] newArray(int size) {
            return new UserSymbols [size];
        }

    };
}
