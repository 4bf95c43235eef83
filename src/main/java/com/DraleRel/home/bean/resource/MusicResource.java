/*
 * Music album data: cover image, song count, title and download URL. The Parcel constructor reads
 * these in the same order that writeToParcel writes them.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;

public class MusicResource  implements Serializable {
    public String front_pic;
    public int song_num;
    public String title;
    public String downloadUrl;
    public MusicResource(Parcel in){
        // Read order is cover, song count, title, URL. It must stay in step with writeToParcel.
        front_pic = in.readString();
        song_num = in.readInt();
        title = in.readString();
        downloadUrl = in.readString();

    }

    public MusicResource(){};

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(front_pic);
        dest.writeInt(song_num);
        dest.writeString(title);
        dest.writeString(downloadUrl);
    }
}
