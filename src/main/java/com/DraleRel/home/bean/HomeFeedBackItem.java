/*
 * Holds a list of ids joined into one comma-separated string, stored as a list item.
 */
package com.DraleRel.home.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class HomeFeedBackItem implements ListItem, Serializable {
	private String feedlists;
	
	public HomeFeedBackItem(List<String> ids) {
		if (ids == null || ids.isEmpty())
			return;
		
		StringBuffer sb = new StringBuffer();
		// For ["a","b"] this yields "a,b" with no trailing comma; null or empty input leaves
		// feedlists null.
		for (int i = 0; i < ids.size(); i++) {
			sb.append(ids.get(i));
			if (i + 1 < ids.size()) {
				sb.append(",");
			}
		}
		
		feedlists = sb.toString();
	}
	
	public String getFeedlists() {
		return feedlists;
	}
}
