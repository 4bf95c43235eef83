/*
 * Serializable topic record with Parcel read and write methods that mirror each other field by
 * field.
 */
package com.DraleRel.home.bean.feeditem;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedTopic implements Serializable {
	public String img="";
	public int hot=0;
	public List<String> avatars = new ArrayList<String>();
	public String description="";
	public int topic_id=0;
	public int classId=0;
	public String name="";
	public String im_id="";
	public int total=0;
	public int showstyle = 0;
	
	public FeedTopic(){
	}
	/**
	 * The order must match writeToParcel: total is read before im_id, then come avatars and
	 * showstyle.
	 */
	public FeedTopic(Parcel in) {
        img = in.readString();
        hot = in.readInt();
       	description = in.readString();
       	topic_id = in.readInt();
       	classId = in.readInt();
		name = in.readString();
		total = in.readInt();
		im_id = in.readString();
		if (avatars == null)
		{
			avatars =  new ArrayList<String>();
		}
    	// readStringList fills the existing list in place, so avatars must be non-null before this
    	// call.
    	in.readStringList(avatars);
    	showstyle = in.readInt();
    }

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(img);
		out.writeInt(hot);
		out.writeString(description);
		out.writeInt(topic_id);
		out.writeInt(classId);
		out.writeString(name);
		out.writeInt(total);
		out.writeString(im_id);
		// A null list is swapped for an empty one before writing, which changes this object's
		// field.
		if (avatars == null)
		{
			avatars =  new ArrayList<String>();
		}
		out.writeStringList(avatars);
		out.writeInt(showstyle);
    }
}
