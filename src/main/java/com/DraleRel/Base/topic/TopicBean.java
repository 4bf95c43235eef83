/*
 * Serializable topic list item whose string getters return an empty string instead of null.
 */
package com.DraleRel.Base.topic;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class TopicBean implements ListItem, Serializable {

	private String name;
	private int id;
	private String intro;
	private String image;
	private int isFollow;
	
	public int getId() {
		return id;
	}
	
	public String getNamme () {
		return CheckNullString(name);
	}

	/** 获取话题简介 */
	public String getIntro() {
		return CheckNullString(intro);
	}

	/** 获取图片地址 */
	public String getImage () {
		return CheckNullString(image);
	}
	
	/**
	 * Only the stored value 1 means followed; 0 or any other value gives false.
	 */
	public boolean getIsFollow () {
		return isFollow == 1;
	}
	
	/** 判断字符串为空的情况. */
	public String CheckNullString (String str) {
		return (str == null) ? "" : str;
	}

}
