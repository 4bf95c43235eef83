/*
 * Serializable list entry for one interest theme: its id, name, image and intro, plus a channel
 * id, im_id, a copywriting string and img.
 */
package com.DraleRel.home.bean.topics;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class InterestItem implements ListItem, Serializable {
	public int themeId;
	public String themeName;
	public String themeImage;
	public String themeIntro;
	public int channelId;
	public int im_id;
	public String copywriting;
	public String img;
}
