/*
 * Holds a sticker pack's metadata and sticker list. It serves both as a row in the loaded list and
 * as a Parcelable passed to the details screen. Parcelling writes and reads fields in one fixed
 * order, with stickers as a typed list of StickerItem and isWhitelisted as one byte.
 */
package com.DraleRel.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.DraleRel.supplier.ListItem;

import java.util.List;

public class StickerPackItem implements Parcelable, ListItem {
  public String identifier;
  public String name;
  public String publisher;
  public String tray_image_file;
  public String tray_image_name;
  /**
   * These final fields are assigned only in the parcel constructor.
   */
  public final String publisher_email;
  public final String publisher_website;
  public final String privacy_policy_website;
  public final String license_agreement_website;
  public String iosAppStoreLink;
  public List<StickerItem> stickers;

  public long totalSize;
  public long download_num;
  public String androidPlayStoreLink;
  /**
   * StickerListLoader sets this from StickerWhitelist for every pack on each loaded page.
   */
  public boolean isWhitelisted;

  public boolean isWhitelisted() {
    return isWhitelisted;
  }

  /**
   * Reads must follow the exact order of writeToParcel; a mismatch corrupts every field after it.
   */
  protected StickerPackItem(Parcel in) {
    identifier = in.readString();
    name = in.readString();
    publisher = in.readString();
    tray_image_file = in.readString();
    tray_image_name = in.readString();
    publisher_email = in.readString();
    publisher_website = in.readString();
    privacy_policy_website = in.readString();
    license_agreement_website = in.readString();
    iosAppStoreLink = in.readString();
    // If a null list was written, this returns null rather than an empty list.
    stickers = in.createTypedArrayList(StickerItem.CREATOR);
    totalSize = in.readLong();
    download_num = in.readLong();
    androidPlayStoreLink = in.readString();
    // Turns the byte written as 1 or 0 back into a boolean.
    isWhitelisted = in.readByte() != 0;
  }

  public List<StickerItem> getStickers() {
    return stickers;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(identifier);
    dest.writeString(name);
    dest.writeString(publisher);
    dest.writeString(tray_image_file);
    dest.writeString(tray_image_name);
    dest.writeString(publisher_email);
    dest.writeString(publisher_website);
    dest.writeString(privacy_policy_website);
    dest.writeString(license_agreement_website);
    dest.writeString(iosAppStoreLink);
    dest.writeTypedList(stickers);
    dest.writeLong(totalSize);
    dest.writeLong(download_num);
    dest.writeString(androidPlayStoreLink);
    dest.writeByte((byte) (isWhitelisted ? 1 : 0));
  }
  public int describeContents() {
    return 0;
  }
  public static final Parcelable.Creator<StickerPackItem> CREATOR = new Parcelable.Creator<StickerPackItem>() {
    public StickerPackItem createFromParcel(Parcel in) {
      return new StickerPackItem(in);
    }
    public StickerPackItem[] newArray(int size) {
      return new StickerPackItem[size];
    }
  };
}
