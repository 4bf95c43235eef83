/*
 * NewsFeedItem subtype for mood posts that adds collect, comment and chat counts and flags plus a
 * MoodResource. These extra fields are parceled after the parent's fields.
 */
package com.DraleRel.home.bean.feeditem;

import android.os.Parcel;
import android.os.Parcelable;

import com.DraleRel.home.bean.resource.MoodResource;

public class MoodFeedItem extends NewsFeedItem {

	public int collect_num;
	public int is_collect;
	public long publish_time;
	public int is_comment;
	public int is_chat;
	public MoodResource mood;
	public int is_show_chat_anim;

	/**
	 * CREATOR rebuilds items through the Parcel constructor, so the read order there decides what
	 * comes back.
	 */
	public static final Parcelable.Creator<MoodFeedItem> CREATOR = new Parcelable.Creator<MoodFeedItem>() {
		@Override
		public MoodFeedItem createFromParcel(Parcel in) {
			return new MoodFeedItem(in);
		}

		@Override
		public MoodFeedItem[] newArray(int size) {
			return new MoodFeedItem[size];
		}
	};

	public MoodFeedItem () {

	}

	public MoodFeedItem(Parcel in) {
		super(in);

		collect_num = in.readInt();
		is_collect = in.readInt();
		publish_time = in.readLong();
		is_comment = in.readInt();
		is_chat = in.readInt();

		// The mood block sits between is_chat and is_show_chat_anim and is always present in the
		// stream, because writeToParcel writes an empty MoodResource in place of null.
		mood = new MoodResource(in);

		is_show_chat_anim = in.readInt();

	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		out.writeInt(collect_num);
		out.writeInt(is_collect);
		out.writeLong(publish_time);
		out.writeInt(is_comment);
		out.writeInt(is_chat);

		// Substituting an empty resource keeps the stream layout fixed, at the cost of setting
		// this field.
		if (mood == null) {
			mood = new MoodResource();
		}
		mood.writeToParcel(out, flags);

		out.writeInt(is_show_chat_anim);
	}

	/**
	 * An item counts as official only when mood is non-null and its isOfficial is 1.
	 */
	public boolean isOfficial() {
		return mood != null && mood.isOfficial == 1;
	}
}
