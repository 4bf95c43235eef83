/*
 * Holds a plain copy of every Music field and flattens it for Android's Parcel. The copy
 * constructor reads each getter once, so later reassignments in the source Music don't reach this
 * copy. writeToParcel writes the nine fields, and the Parcel constructor reads them back in the
 * same order; CREATOR calls that constructor when a Parcel is unpacked.
 */
package com.DraleRel.supplier.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Music copied into a Parcelable, so a playlist can travel in an Intent to the music service.
 */
public class MusicItemBean implements Music, Parcelable {

    private String id;
    private String dlId;
    private String title;
    private String image;
    private int duration;
    private String path;
    private String author;
    private String albumId;
    private int size;

    /**
     * Takes a snapshot of the given track; a null music throws NullPointerException at its first
     * getter.
     */
    public MusicItemBean(Music music) {
        this.id = music.getId();
        this.dlId = music.getdlId();
        this.title = music.getTitle();
        this.image = music.getImage();
        this.duration = music.getDuration();
        this.path = music.getPath();
        this.author = music.getAuthor();
        this.albumId = music.getAlbumId();
        this.size = music.getSize();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one but not the other shifts every later value.
     */
    protected MusicItemBean(Parcel in) {
        id = in.readString();
        dlId = in.readString();
        title = in.readString();
        image = in.readString();
        duration = in.readInt();
        path = in.readString();
        author = in.readString();
        albumId = in.readString();
        size = in.readInt();
    }

    public static final Creator<MusicItemBean> CREATOR = new Creator<MusicItemBean>() {
        @Override
        public MusicItemBean createFromParcel(Parcel in) {
            return new MusicItemBean(in);
        }

        @Override
        public MusicItemBean[] newArray(int size) {
            // Returns an array of nulls for the Parcelable framework to fill.
            return new MusicItemBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dlId);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(duration);
        dest.writeString(path);
        dest.writeString(author);
        dest.writeString(albumId);
        dest.writeInt(size);
    }

    /**
     * Zero says the parcel holds no file descriptors, which fits because every field is a String
     * or an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getdlId() {
        return dlId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public int getSize() {
        return size;
    }
}
