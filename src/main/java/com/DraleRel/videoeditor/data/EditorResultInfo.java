/*
 * Carries an editor result (file path, music id, camera facing, effect and filter ids) between
 * Android components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR routes unparceling through that constructor.
 */
package com.DraleRel.videoeditor.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EditorResultInfo implements Parcelable {
    private String filePath;
    private String musicId;
    private boolean frontCamera;
    private int effectId;
    private int filterId;

    public EditorResultInfo() {
    }

    public EditorResultInfo(Parcel in) {
        filePath = in.readString();
        musicId = in.readString();
        // The boolean travels as an int: 1 means true and any other value false, matching the 1 or
        // 0 written in writeToParcel.
        frontCamera = in.readInt() == 1 ? true : false;
        effectId = in.readInt();
        filterId = in.readInt();
    }

    public static final Creator<EditorResultInfo> CREATOR = new Creator<EditorResultInfo>() {
        @Override
        public EditorResultInfo createFromParcel(Parcel in) {
            return new EditorResultInfo(in);
        }

        @Override
        public EditorResultInfo[] newArray(int size) {
            return new EditorResultInfo[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(musicId);
        dest.writeInt(frontCamera ? 1 : 0);
        dest.writeInt(effectId);
        dest.writeInt(filterId);
    }
}
