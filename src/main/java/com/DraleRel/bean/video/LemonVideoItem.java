/*
 * A video entry that implements the VideoItem getters over public fields and can be passed between
 * components as a Parcelable. The Parcel constructor and writeToParcel must keep the same order:
 * eight video fields, then the author's id, name and avatar, then the download flag as an int. The
 * id falls back on a hash of the play URL when no videoid is set. The download id and URL depend
 * on whether a separate download URL is present and differs from the play URL.
 */
package com.DraleRel.bean.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.DraleRel.supplier.video.VideoAuthor;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.utils.FileUtils;

public class LemonVideoItem extends VideoItem implements Parcelable, Cloneable {
    public String videoid;
    public String title;
    public String image;
    public int duration;

    public int size;
    public String videourl;
    private String from;
    public String dlVideourl;// For download
    public boolean enableDownload;
    public LemonAuthor _author = new LemonAuthor();

    /**
     * from is turned into an empty string when null and title starts empty, so both are non-null
     * when this constructor returns.
     */
    public LemonVideoItem(String from) {
        super();
        this.from = from;
        if (this.from == null) {
            this.from = "";
        }
        this.title = "";
    }

    /**
     * A null parcel leaves every field at its default; _author has already been created by its
     * field initializer.
     */
    public LemonVideoItem(Parcel in) {
        if (in == null) {
            return;
        }
        videoid = in.readString();
        title = in.readString();
        image = in.readString();
        duration = in.readInt();
        size = in.readInt();
        videourl = in.readString();
        from = in.readString();
        dlVideourl = in.readString();
        if (_author == null) {
            _author = new LemonAuthor();
        }
        _author.id = in.readString();
        _author.name = in.readString();
        _author.avatar = in.readString();
        // The boolean is read back from the 1 or 0 int that writeToParcel writes.
        enableDownload = in.readInt() == 1;
    }

    public static final Creator<LemonVideoItem> CREATOR = new Creator<LemonVideoItem>() {
        @Override
        public LemonVideoItem createFromParcel(Parcel in) {
            return new LemonVideoItem(in);
        }

        @Override
        public LemonVideoItem[] newArray(int size) {
            return new LemonVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        // This order must match the Parcel constructor exactly; a new field has to be added at the
        // same position in both.
        dest.writeString(videoid);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(duration);
        dest.writeInt(size);
        dest.writeString(videourl);
        dest.writeString(from);
        dest.writeString(dlVideourl);
        // The author is flattened into three strings rather than written as a nested parcelable.
        dest.writeString(_author.id);
        dest.writeString(_author.name);
        dest.writeString(_author.avatar);
        dest.writeInt(enableDownload ? 1 : 0);
    }

    @Override
    public Parcelable getParcelObject() {
        return this;
    }

    @Override
    public String getId() {
        // Without a videoid the id is the MD5 of the play URL, so two items with the same URL
        // share an id.
        if (videoid == null) {
            return FileUtils.md5(videourl);
        } else {
            return videoid;
        }
    }

    @Override
    public String getdlId() {
        String id = getId();
        // The prefix is added only when both URLs are non-empty and differ ignoring case; for
        // example, id abc with a distinct download URL becomes dl_abc, so the download id differs
        // from the play id.
        if (!TextUtils.isEmpty(dlVideourl) && !TextUtils.isEmpty(videourl) && !dlVideourl.equalsIgnoreCase(videourl)) {
            id = "dl_" + id;
        }
        return id;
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
    public int getSize() {
        return size;
    }

    @Override
    public boolean enableDownload() {
        return enableDownload;
    }

    @Override
    public VideoAuthor getAuthor() {
        // If _author has been set to null, a new empty author is created, so this getter returns a
        // non-null author.
        if (_author != null) {
            return _author;
        }
        if (_author == null) {
            _author = new LemonAuthor();
        }
        return _author;
    }

    @Override
    public String getVideoUrl() {
        return videourl;
    }

    @Override
    public String getDownLoadUrl() {
        // With no separate download URL set, the play URL is used for downloading.
        if (!TextUtils.isEmpty(dlVideourl)) {
            return dlVideourl;
        }
        return getVideoUrl();
    }

    @Override
    public String getFrom() {
        // Empty or null values come back as an empty string, so callers need no null check.
        if (TextUtils.isEmpty(from)) {
            return "";
        }
        return from;
    }

}
