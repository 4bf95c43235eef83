/*
 * Plain-text resource with no fields, so both Parcel methods read and write nothing.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;

public class TextResource implements Serializable {
    public TextResource(){}
    public TextResource(Parcel in) {

    }

    public void writeToParcel(Parcel dest, int flags) {

    }


}
