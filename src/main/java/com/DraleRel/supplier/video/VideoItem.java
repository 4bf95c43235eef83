/*
 * Abstract video entry that implements both ListItem and VideoInfo and leaves every accessor to
 * subclasses: size, ids, title, image, duration, playback and download URLs, author, source,
 * download flag and parcelable form.
 */
package com.DraleRel.supplier.video;

import android.os.Parcelable;

import com.DraleRel.supplier.ListItem;

public abstract class VideoItem implements ListItem, VideoInfo {
    public abstract int getSize();

    public abstract String getDownLoadUrl();

    public abstract String getId();

    public abstract String getTitle();

    public abstract String getImage();

    public abstract int getDuration();

    public abstract String getVideoUrl();

    public abstract VideoAuthor getAuthor();

    public abstract String getFrom();

    public abstract Parcelable getParcelObject();

    public abstract boolean enableDownload();

    public abstract String getdlId();
}
