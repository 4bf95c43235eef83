/*
 * Plain serializable list entry holding one topic's numeric id, its image string, its name and its
 * intro text.
 */
package com.DraleRel.home.bean.social;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class SocialTopicItem implements ListItem, Serializable {
	public int id;
	public String image;
	public String name;
	public String intro;

}
