/*
 * Music-topic data for a feed item; NewsFeedItem parcels it by calling its constructor and
 * writeToParcel directly, since it is not Parcelable.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import java.io.Serializable;

public class MusicResource implements Serializable {
    public String front_pic;
    public int song_num;
    public String title;
    public String downloadUrl;

    public MusicResource() {
    }

    /**
     * Reads the four fields in the same order that writeToParcel writes them.
     */
    public MusicResource(Parcel in) {
        front_pic = in.readString();
        song_num = in.readInt();
        title = in.readString();
        downloadUrl = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(front_pic);
        dest.writeInt(song_num);
        dest.writeString(title);
        dest.writeString(downloadUrl);
    }

}
