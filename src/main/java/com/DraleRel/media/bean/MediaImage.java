package com.DraleRel.media.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One image shown by the full-screen viewer: a thumbnail shown while loading, the image itself
 * and the url saved by "download" (the image url when none is given).
 */
public class MediaImage implements Parcelable {

    public String thumbUrl;
    public String ImageUrl;
    public String downloadUrl;
    /** whether the viewer offers the download button */
    public boolean dlEnable = true;

    public MediaImage(String thumbUrl, String imageUrl) {
        this(thumbUrl, imageUrl, null);
    }

    public MediaImage(String thumbUrl, String imageUrl, String downloadUrl) {
        this.thumbUrl = thumbUrl;
        this.ImageUrl = imageUrl;
        this.downloadUrl = downloadUrl;
    }

    protected MediaImage(Parcel in) {
        thumbUrl = in.readString();
        ImageUrl = in.readString();
        downloadUrl = in.readString();
        dlEnable = in.readByte() != 0;
    }

    /** an image the viewer can show: the image or at least its thumbnail */
    public boolean isValid() {
        return !TextUtils.isEmpty(ImageUrl) || !TextUtils.isEmpty(thumbUrl);
    }

    /** completes the parts the viewer reads: the thumbnail stands in for a missing image, the image for a missing download url */
    public void prepare() {
        if (TextUtils.isEmpty(ImageUrl)) {
            ImageUrl = thumbUrl;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = ImageUrl;
        }
    }

    public String getDownloadUrl() {
        return TextUtils.isEmpty(downloadUrl) ? ImageUrl : downloadUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbUrl);
        dest.writeString(ImageUrl);
        dest.writeString(downloadUrl);
        dest.writeByte((byte) (dlEnable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaImage> CREATOR = new Creator<MediaImage>() {
        @Override
        public MediaImage createFromParcel(Parcel in) {
            return new MediaImage(in);
        }

        @Override
        public MediaImage[] newArray(int size) {
            return new MediaImage[size];
        }
    };
}
