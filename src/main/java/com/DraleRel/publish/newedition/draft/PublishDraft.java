/*
 * Holds a draft post's text, selected topics and users, media and labels. DraftStore stores it as
 * Gson JSON, and it also implements Parcelable so it can travel in Intents and Bundles.
 */
package com.DraleRel.publish.newedition.draft;

import android.os.Parcel;
import android.os.Parcelable;

import com.DraleRel.publish.bean.SelectedTalkInfo;
import com.DraleRel.publish.bean.SelectedUserInfo;
import com.DraleRel.publish.media.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class PublishDraft implements Parcelable{
    public String content;
    public List<SelectedTalkInfo> talk_info;
    public List<SelectedUserInfo> user_info;
    public MediaBean mediaBean;
    public List<String> labels;
    /**
     * Fields are read in the same order writeToParcel writes them, so changing one side without
     * the other shifts every later field. The three lists are created here, so they are non-null
     * after unparceling.
     */
    public PublishDraft(Parcel in) {
        content = in.readString();
        talk_info = new ArrayList<>();
        in.readTypedList(talk_info,SelectedTalkInfo.CREATOR);
        user_info = new ArrayList<>();
        in.readTypedList(user_info,SelectedUserInfo.CREATOR);
        mediaBean = in.readParcelable(MediaBean.class.getClassLoader());
        labels = new ArrayList<>();
        in.readStringList(labels);
    }

    /**
     * Leaves every field null, so code that builds a draft directly must fill in or null-check the
     * lists.
     */
    public PublishDraft() {
    }

    public static final Creator<PublishDraft> CREATOR = new Creator<PublishDraft>() {
        @Override
        public PublishDraft createFromParcel(Parcel in) {
            return new PublishDraft(in);
        }

        @Override
        public PublishDraft[] newArray(int size) {
            return new PublishDraft[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeTypedList(talk_info);
        dest.writeTypedList(user_info);
        dest.writeParcelable(mediaBean,flags);
        dest.writeStringList(labels);
    }
}
