/*
 * Holds one saved status file, with its name, modification time, media type and path, and lets it
 * travel through Android Parcels. The parcel constructor reads fields in the order writeToParcel
 * writes them, and equality depends on the file name alone.
 */
package com.DraleRel.status.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class StatusBean implements Parcelable {
    /**
     * Type codes stored in the database type column; the detail presenter and the preview adapter
     * check them to tell videos from images.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    public String fileName;
    public long modifyTime;
    public int type;
    public String path;

    public StatusBean() {

    }

    /**
     * Read order must stay string, long, int, string to match writeToParcel, or every unparcelled
     * bean gets shifted fields.
     */
    public StatusBean(Parcel in) {
        fileName = in.readString();
        modifyTime = in.readLong();
        type = in.readInt();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(modifyTime);
        dest.writeInt(type);
        dest.writeString(path);
    }

    public static final Creator<StatusBean> CREATOR = new Creator<StatusBean>() {
        @Override
        public StatusBean createFromParcel(Parcel in) {
            return new StatusBean(in);
        }

        @Override
        public StatusBean[] newArray(int size) {
            return new StatusBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StatusBean)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Beans with the same fileName are equal even if path, type or time differ, and two null
        // names count as equal.
        StatusBean rhs = (StatusBean) obj;
        return TextUtils.equals(fileName, rhs.fileName);
    }
}
