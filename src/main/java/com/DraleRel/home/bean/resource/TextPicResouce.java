/*
 * Article-style resource: title, author, a type number, HTML body and picture list. It is written
 * to and read from a Parcel in one fixed order.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextPicResouce implements Serializable{
    public String title;
    public String author;
    public int type;
    public String html;
    public List<String> pics;

    public TextPicResouce(Parcel in) {
        title = in.readString();
        author = in.readString();
        type = in.readInt();
        html = in.readString();
        // The field is always null at this point, so a new list is made for readStringList to
        // fill.
        if(pics == null)
        {
            pics = new ArrayList<>();
        }
        in.readStringList(pics);

    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeInt(type);
        dest.writeString(html);
        // A null list is replaced with an empty one before writing, so reading it back always
        // yields a list.
        if(pics == null)
        {
            pics = new ArrayList<>();
        }
        dest.writeStringList(pics);
    }
}
