/*
 * Response wrapper for one page of HashTagTopicBean entries. getItems returns an empty list unless
 * the base checks pass and the topic list is non-empty, and isLastPage reads the page flag from
 * the nested data, falling back to the base class when no data arrived.
 */
package com.DraleRel.home.bean.topics;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HashTagTopicsRemoteData extends LemonRemoteData {
	private Data data;

	@Override
	public boolean dataIsValid() {
		if(super.dataIsValid()) {
			if(data != null && data.dataIsValid())
				return true;
		}

		return false;
	}

	@Override
	public boolean isLastPage() {
		if(data != null)
			return data.isLastPage();
			
		return super.isLastPage();
	}

	@Override
	public List<ListItem> getItems() {
		List<ListItem> items = new ArrayList<>();

		if(!dataIsValid())
			return items;

		items.addAll(data.topics);

		return items;
	}

	private class Data implements Serializable {
		private List<HashTagTopicBean> topics;
		private int last_page;

		private boolean dataIsValid() {
			return topics != null && !topics.isEmpty();
		}

		/**
		 * Only the value 1 marks the last page. A value of 0, or any other number, means more
		 * pages follow.
		 */
		private boolean isLastPage() {
			return last_page == 1;
		}	
	}
}
