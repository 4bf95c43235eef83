/*
 * Link text and target. Null values are turned into empty strings both when written to a Parcel
 * and when read back.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;

public class TextlinkResource implements Serializable{
    public String link;
    public String text;
    public TextlinkResource(Parcel in) {
        // Text comes before the link, matching the order writeToParcel writes them.
        text = in.readString();
        if(text == null){
            text = "";
        }
        link = in.readString();
        if(link == null){
            link = "";
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        if(text == null){
            text = "";
        }
        dest.writeString(text);
        if(link == null){
            link = "";
        }
        dest.writeString(link);
    }
}
