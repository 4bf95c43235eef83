/*
 * Adapts a stream to the VideoItem type, carrying only an id, a url and a play progress. Every
 * other VideoItem override returns null, 0 or false, so callers must handle a missing author,
 * image, title, download url or parcel object.
 */
package com.dralerel.live.data.bean;

import android.os.Parcelable;

import com.DraleRel.supplier.video.VideoAuthor;
import com.DraleRel.supplier.video.VideoItem;

import java.io.Serializable;

public class LiveStreamItem extends VideoItem implements Serializable {
    private String mId;
    private String mUrl;

    private long mPlayProgress;

    /**
     * Progress starts at 0 with this constructor.
     */
    public LiveStreamItem(String id, String url) {
        mId = id;
        mUrl = url;
    }

    public LiveStreamItem(String id, String url, long progress) {
        mId = id;
        mUrl = url;
        mPlayProgress = progress;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getVideoUrl() {
        return mUrl;
    }

    /**
     * Together with enableDownload returning false, this marks the item as not downloadable.
     */
    @Override
    public String getdlId() {
        return null;
    }

    @Override
    public boolean enableDownload() {
        return false;
    }

    @Override
    public VideoAuthor getAuthor() {
        return null;
    }

    @Override
    public String getDownLoadUrl() {
        return null;
    }

    public long getPlayProgress() {
        return mPlayProgress;
    }

    public void setPlayProgress(long progress) {
        mPlayProgress = progress;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getFrom() {
        return null;
    }

    @Override
    public Parcelable getParcelObject() {
        return null;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
