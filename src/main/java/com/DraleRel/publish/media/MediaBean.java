/*
 * Holds one local media item (a video, gif or image) and carries it between Android components as
 * a Parcelable. Items are built by the package-private constructor, which derives durationStr from
 * duration, or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor
 * must keep the same field order. getTypeLabel and detectTypeFromPath map between the numeric type
 * and text tags.
 */
package com.DraleRel.publish.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MediaBean implements Parcelable {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_IMAGE = 3;

    public int id;
    public String path;
    public String statType;
    public int duration;
    public String durationStr;
    public int type; //1: 视频 2：gif 3: 图片
    public String bucketName = "";
    /**
     * isSelected is not written to the Parcel, so it comes back false on the receiving side.
     */
    public boolean isSelected;
    public long createTime;//创建时间
    public long size;//大小

    public String url;
    public String md5;
    public int templateId;

    public String musicId;

    public boolean isOriginal;

    /**
     * Turns milliseconds into a clock string by formatting them as an instant from the epoch;
     * hours appear only from one hour up. For example, 75000 gives 01:15 and 3725000 gives
     * 01:02:05.
     */
    private static String formatDuration(long duration) {
        String formatter = "mm:ss";
        boolean hasHours = duration / 3600 / 1000 > 0;
        if (hasHours) {
            formatter = "HH:mm:ss";
        }
        Date date = new Date(duration);
        SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.getDefault());
        // GMT+0 stops the device's time zone offset from being added to the elapsed time.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(date);
    }

    public MediaBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field is read misaligned.
     */
    private MediaBean(Parcel in) {
        this.id = in.readInt();
        this.path = in.readString();
        this.duration = in.readInt();
        this.durationStr = in.readString();
        this.type = in.readInt();

        this.statType = in.readString();
        this.size = in.readLong();
        this.createTime = in.readLong();
        String bucketName = in.readString();
        // A null or empty bucket name becomes "", so bucket filtering compares against a non-null
        // string.
        this.bucketName = TextUtils.isEmpty(bucketName) ? "" : bucketName;

        this.url = in.readString();
        this.md5 = in.readString();
        this.templateId = in.readInt();
        this.musicId = in.readString();
        // The boolean travels as an int, where 1 means true.
        this.isOriginal = in.readInt() == 1;
    }

    /**
     * Used by MediaLoader, where a null bucket name becomes "". durationStr is derived once here,
     * so changing duration later does not update it.
     */
    MediaBean(String path, String bucketName, int duration, int type, long createTime, long size) {
        this.path = path;
        this.bucketName = bucketName == null ? "" : bucketName;
        this.duration = duration;
        this.type = type;
        this.durationStr = formatDuration(duration);
        this.createTime = createTime;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeInt(this.duration);
        dest.writeString(this.durationStr);
        dest.writeInt(this.type);

        dest.writeString(this.statType);
        dest.writeLong(this.size);
        dest.writeLong(this.createTime);
        dest.writeString(this.bucketName);

        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeInt(this.templateId);
        dest.writeString(this.musicId);
        dest.writeInt(this.isOriginal ? 1 : 0);
    }

    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    /**
     * Returns "" for any type other than the three constants.
     */
    public String getTypeLabel() {
        switch (this.type){
            case com.DraleRel.publish.media.MediaBean.TYPE_IMAGE:
                return "pic";

            case com.DraleRel.publish.media.MediaBean.TYPE_GIF:
                return "gif";

            case com.DraleRel.publish.media.MediaBean.TYPE_VIDEO:
                return "video";
        }
        return "";
    }

    /**
     * Does nothing for an empty path. A path ending exactly in ".jpg" (case-sensitive) becomes an
     * image tagged pic_me, and any other path, such as "a.png", is set to video with vid_me.
     */
    public void detectTypeFromPath(){
        if (TextUtils.isEmpty(this.path)) return;
        if (path.endsWith(".jpg")){
            this.type = com.DraleRel.publish.media.MediaBean.TYPE_IMAGE;
            this.statType = "pic_me";
        }else{
            this.type = com.DraleRel.publish.media.MediaBean.TYPE_VIDEO;
            this.statType = "vid_me";
        }
    }
}
