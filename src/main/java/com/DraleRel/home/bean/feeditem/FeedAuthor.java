/*
 * Describes a feed author and has Parcel read and write methods that must keep the same field
 * order. The first entry of tasksymbol and of levelsymbol supplies icon and jump-scheme getters.
 * These getters return an empty string when the list is null or empty. Follow state is kept as an
 * int behind isFollow and setFollow.
 */
package com.DraleRel.home.bean.feeditem;

import android.os.Parcel;

import com.DraleRel.home.bean.resource.UserSymbols;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedAuthor  implements Serializable {

	public String id ="";
	public String avatar="";
	public String pendant="";
	public String name="";
	public int is_follow = 0; //是否已经关注 0表示false, 1 表示关注
	public String sign="";
	public int sex=0;
	public int is_vip;
	public ArrayList<UserSymbols> tasksymbol;
	public ArrayList<UserSymbols> levelsymbol;
	public String live_src="";
	public String pd_src;
	public int follow_btn=0;
	public boolean hasPlayAnim=false;
	public String tag="";
	public String tag_url="";

	/**
	 * Reads fields in exactly the order writeToParcel writes them; is_vip and pd_src are not in
	 * the stream, so they keep their default values of 0 and null.
	 */
	public FeedAuthor(Parcel in){
		id = in.readString();
		avatar = in.readString();
		pendant = in.readString();
		name = in.readString();
		is_follow = in.readInt();
		sign = in.readString();
		sex = in.readInt();

		// readArrayList may yield null, so both symbol lists are left non-null after unparceling.
		tasksymbol = in.readArrayList(UserSymbols.class.getClassLoader ());
		if (tasksymbol == null)
			tasksymbol = new ArrayList<UserSymbols> ();
		levelsymbol = in.readArrayList(UserSymbols.class.getClassLoader ());
		if (levelsymbol == null)
			levelsymbol = new ArrayList<UserSymbols> ();
		
		live_src = in.readString();
		follow_btn = in.readInt();
		// The flag travels as an int, with 1 meaning true.
		hasPlayAnim = in.readInt()==1;
		tag = in.readString();
		tag_url = in.readString();
	}
	public FeedAuthor(){
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(avatar);
		out.writeString(pendant);
		out.writeString(name);
		out.writeInt(is_follow);
		out.writeString(sign);
		out.writeInt(sex);

		// Null lists are replaced with empty ones before writing, which also changes this object's
		// fields.
		if (tasksymbol == null)
			tasksymbol = new ArrayList<UserSymbols> ();
		out.writeList(tasksymbol);
		if (levelsymbol == null)
			levelsymbol = new ArrayList<UserSymbols> ();
		out.writeList(levelsymbol);

		out.writeString(live_src);
		out.writeInt(follow_btn);
		out.writeInt(hasPlayAnim ? 1 : 0);
		out.writeString(tag);
		out.writeString(tag_url);
	}

	/**
	 * Only the first symbol in the list is used; a null or empty list yields null.
	 */
	private UserSymbols getTaskSymbol(){
		UserSymbols taskSymbol = null;
		if(tasksymbol != null && tasksymbol.isEmpty() != true){
			taskSymbol = tasksymbol.get(0);
		}
		return  taskSymbol;
	}

	private UserSymbols getLevelSymbol(){
		UserSymbols symbol = null;
		if(levelsymbol != null && levelsymbol.isEmpty() != true){
			symbol = levelsymbol.get(0);
		}
		return  symbol;
	}

	public String getLevelSymbolIcon(){
		UserSymbols symbol = getLevelSymbol();
		if(symbol != null){
			return  symbol.icon;
		}
		return "";
	}

	public String getlvSymbolJumpUrl(){
		UserSymbols symbol = getLevelSymbol();
		if(symbol != null){
			return  symbol.scheme;
		}
		return "";
	}

	public String getTaskSymbolIcon(){
		UserSymbols taskSymbol = getTaskSymbol();
		if(taskSymbol != null){
			return  taskSymbol.icon;
		}
		return "";
	}

	public String getTaskSymbolJumpUrl()
	{
		UserSymbols taskSymbol = getTaskSymbol();
		if(taskSymbol != null){
			return  taskSymbol.scheme;
		}
		return "";
	}

	public boolean isFollow()
	{
		return is_follow == 1;
	}

	public void setFollow(boolean follow)
	{
		is_follow = follow ? 1 : 0;
	}
}
