/*
 * Audio source and duration, written to and read back from a Parcel in the same order: source
 * first, then duration.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;

public class AudioResouce implements Serializable {
    public String src = "";
    public int duration = 0;

    public AudioResouce(Parcel in) {
        // This order must match writeToParcel.
        src = in.readString();
        duration = in.readInt();
    }

    public AudioResouce(){};

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeInt(duration);
    }

}
