/*
 * Wraps one Giphy Media record with a selected flag and is Parcelable, so lists of picked GIFs can
 * travel in an Intent.
 */
package com.DraleRel.gifsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.giphy.sdk.core.models.Media;

/**
 * Entity of giphy data
 */
public class GifItem implements Parcelable {

    private Media media;
    private boolean selected;

    public GifItem(Media media) {
        this.media = media;
        this.selected = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Returns the WebP URL of the fixed-width rendition, or an empty string when there is no
     * media.
     */
    public String getWebpUrl() {
        if (media != null) {
            return media.getImages().getFixedWidth().getWebPUrl();
        }
        return "";
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: the media first, then one byte
     * where any nonzero value means selected.
     */
    public GifItem(Parcel in) {
        media = in.readParcelable(Media.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(media, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel machinery, for example when a parcelable list extra of an Intent is read
     * back.
     */
    public static final Creator<GifItem> CREATOR = new Creator<GifItem>() {
        @Override
        public GifItem createFromParcel(Parcel in) {
            return new GifItem(in);
        }

        @Override
        public GifItem[] newArray(int size) {
            return new GifItem[size];
        }
    };
}
