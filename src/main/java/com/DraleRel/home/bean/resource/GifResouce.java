/*
 * GIF source plus mask image, written to and read from a Parcel as two strings in the same order.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;

public class GifResouce implements Serializable {
    public String src = "";
    public String maskimg = "";

    public GifResouce(Parcel in) {
        // Reads in the same order that writeToParcel writes: source first, then mask image.
        src = in.readString();
        maskimg = in.readString();
    }

    public GifResouce() {};

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(maskimg);
    }
}
