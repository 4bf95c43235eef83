/*
 * Carries per-item client state for feed entries: a download status, a clicked flag, a preload
 * flag and an auto-play flag. Only dl_status, clicked and autoPlay are written to a Parcel, so
 * isPreLoad and reportShow come back false after unparceling.
 */
package com.DraleRel.home.bean.feeditem;

import android.os.Parcel;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FeedEventItem implements ListItem, Serializable {
	public int dl_status;
	private boolean clicked;
	public boolean reportShow;
	private boolean isPreLoad; //是否预加载了
	private boolean autoPlay; //是否可以自动播放

	public static final int DL_STATUS_UNDO = 0;
	public static final int DL_STATUS_START = 1;
	public static final int DL_STATUS_DOING = 2;
	public static final int DL_STATUS_FINISH = 3;

	
	public FeedEventItem() {
		super();
	}
	
	/**
	 * A null Parcel leaves every field at its default; otherwise the three ints are read in the
	 * order writeToParcel writes them, with 1 meaning true.
	 */
	public FeedEventItem(Parcel in) {
		if (in == null)
			return;

		dl_status = in.readInt();
		int n = in.readInt();
		clicked = n == 1;
		n = in.readInt();
		autoPlay = n == 1;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(dl_status);
		out.writeInt(clicked ? 1 : 0);
		out.writeInt(autoPlay ? 1 : 0);
	}

	public boolean getPreLoad(){
		return isPreLoad;
	}
	public void setPreLoad(boolean status){
		isPreLoad = status;
	}
	public boolean isClicked()
	{
		return clicked;
	}
	
	public void SetClicked(boolean click)
	{
		clicked = click;
	}
	
	public boolean isDlDone() {
		return dl_status == DL_STATUS_FINISH;
	}

	public boolean isDlUndo() {
		return dl_status == DL_STATUS_UNDO;
	}

	public boolean isDlDoing() {
		return dl_status == DL_STATUS_DOING;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
}
