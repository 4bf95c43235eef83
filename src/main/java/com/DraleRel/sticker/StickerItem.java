/*
 * One sticker image inside a pack, holding the image location, its file name and its size. It is
 * parcelled so that packs can travel in intents.
 */
package com.DraleRel.sticker;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerItem implements Parcelable {
  public String image_file;
  public String image_name;
  public long size;

  /**
   * The read order must match writeToParcel exactly (image_file, image_name, size); any mismatch
   * shifts every later field.
   */
  protected StickerItem(Parcel in) {
    image_file = in.readString();
    image_name = in.readString();
    size = in.readLong();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(image_file);
    dest.writeString(image_name);
    dest.writeLong(size);
  }

  public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator<StickerItem>() {
    @Override
    public StickerItem createFromParcel(Parcel in) {
      return new StickerItem(in);
    }

    @Override
    public StickerItem[] newArray(int size) {
      return new StickerItem[size];
    }
  };
}
