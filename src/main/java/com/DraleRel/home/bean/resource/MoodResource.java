/*
 * Mood marker data: location, mood icon and id, nickname and an official flag. It is written to a
 * Parcel by writeToParcel and rebuilt by the Parcel constructor, which must read the six fields in
 * exactly the order they were written.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import java.io.Serializable;

public class MoodResource implements Serializable {
    public float longitude;
    public float latitude;
    public String mood_icon;                 //情绪Icon
    public int moodid;
    public String nickname ;              //昵称
    public int isOfficial;                  //是否官方
    public MoodResource(Parcel in){
        // Both coordinates are floats and are read first, matching the two writeFloat calls in
        // writeToParcel.
        longitude = in.readFloat();
        latitude = in.readFloat();

        mood_icon = in.readString();
        moodid = in.readInt();
        nickname = in.readString();
        isOfficial = in.readInt();
    }

    public MoodResource(){
        // The default mood id is -1 rather than 0, and the location starts at zero coordinates.
        // The nickname is left null.
        moodid = -1;
        mood_icon = "";
        longitude = 0.0f;
        latitude = 0.0f;
        isOfficial = 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeFloat(longitude);
        dest.writeFloat(latitude);

        dest.writeString(mood_icon);
        dest.writeInt(moodid);
        dest.writeString(nickname);
        dest.writeInt(isOfficial);
    }


}
