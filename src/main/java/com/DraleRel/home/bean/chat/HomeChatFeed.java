/*
 * Holds the chat users shown in one feed entry, a follow-all flag and a display count.
 */
package com.DraleRel.home.bean.chat;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeChatFeed implements ListItem, Serializable {
	public List<HomeChatUser> users = new ArrayList<HomeChatUser>();
	public boolean followall;

	/**
	 * Defaults to 3; the int constructor overrides it after this() runs.
	 */
	public int _count = 3; //by default

	public HomeChatFeed(int count) {
		this();
		_count = count;
	}

	public HomeChatFeed() {
		super();
	}

	public boolean HasData() {
		return users != null && !users.isEmpty();
	}
}
