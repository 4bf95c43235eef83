/*
 * A basic user record holding uid, name, avatar and sign. It serves as a list item, as a UserInfo,
 * and as a Parcelable. The Parcel constructor reads the four strings in exactly the order
 * writeToParcel writes them. Adding or reordering a field means changing both methods together, or
 * values land in the wrong fields.
 */
package com.dralerel.live.fans.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.DraleRel.supplier.ListItem;
import com.peldavo.dralerel.callback.UserInfo;

public class LiveUser implements UserInfo, ListItem, Parcelable {
    private String uid;
    private String name;
    private String avatar;
    private String sign;

    protected LiveUser(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.sign = in.readString();
    }

    public static final Creator<LiveUser> CREATOR = new Creator<LiveUser>() {
        @Override
        public LiveUser createFromParcel(Parcel parcel) {
            return new LiveUser(parcel);
        }

        @Override
        public LiveUser[] newArray(int size) {
            return new LiveUser[size];
        }
    };

    /**
     * sign is left null here, unlike the no-argument constructor, which sets every field to "".
     */
    public LiveUser(String uid, String name, String avatar) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
    }

    public LiveUser() {
        this.uid = "";
        this.name = "";
        this.avatar = "";
        this.sign = "";
    }

    public String getUid() {
        // String.valueOf turns a null uid into the text "null" rather than returning null.
        return String.valueOf(uid);
    }

    public String getName() {
        return this.name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getSign() {
        return this.sign;
    }

    @Override
    public String getAuthToken() {
        // No token or VIP level is kept. These methods always return "" and 0.
        return "";
    }

    @Override
    public int getVip() {
        return 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.uid);
        parcel.writeString(this.name);
        parcel.writeString(this.avatar);
        parcel.writeString(this.sign);
    }
}
