/*
 * Video metadata: play and download URLs, cover, id, duration, view count, file size and
 * dimensions. The Parcel constructor must read the nine fields in the same order writeToParcel
 * writes them. LiveVideoResource relies on this constructor too.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;

public class VideoResouce  implements Serializable {
    public String src = "";  //视频地址
    public String dlsrc = ""; //视频下载地址
    public String front_pic = ""; //视频封面
    public String vedio_id = "";
    public int feed_time = 0;         // 视频时长
    public int view_num = 0;          // 视频播放量
    public int size = 0;             //视频文件大小

    // video default size
    public int width = -1;            //视频宽度,-1表示未知
    public int height = -1;           //视频高度,-1表示未知

    public VideoResouce() {};
    public VideoResouce(Parcel in) {
        // The order is four strings, then five ints. Adding or reordering a field means changing
        // both this constructor and writeToParcel together.
        src = in.readString();
        dlsrc = in.readString();
        front_pic = in.readString();
        vedio_id = in.readString();
        feed_time = in.readInt();
        view_num = in.readInt();
        size = in.readInt();

        // for default size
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

        // for default size
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
