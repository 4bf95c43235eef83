/*
 * Video data for a feed item: stream and download URLs, a cover picture, an id, counters and a
 * size. It is not Parcelable itself; when the item type is video, NewsFeedItem calls its Parcel
 * constructor and writeToParcel directly.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import java.io.Serializable;

public class VideoResouce implements Serializable {

    public String src;
    public String dlsrc;
    public String front_pic = "";
    public String vedio_id = "";
    public int feed_time;
    public int view_num;
    public int size;
    public int width;
    public int height;

    /**
     * Strings start empty and counters start at zero, while width and height start at -1.
     */
    public VideoResouce() {
        src = "";
        dlsrc = "";
        front_pic = "";
        vedio_id = "";
        feed_time = 0;
        view_num = 0;
        size = 0;
        width = -1;
        height = -1;
    }

    /**
     * Reads nine values in the exact order writeToParcel writes them. Changing one side without
     * the other shifts every later field that NewsFeedItem reads.
     */
    public VideoResouce(Parcel in) {
        src = in.readString();
        dlsrc = in.readString();
        front_pic = in.readString();
        vedio_id = in.readString();
        feed_time = in.readInt();
        view_num = in.readInt();
        size = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(dlsrc);
        dest.writeString(front_pic);
        dest.writeString(vedio_id);
        dest.writeInt(feed_time);
        dest.writeInt(view_num);
        dest.writeInt(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }

}
