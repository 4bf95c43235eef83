/*
 * Response wrapper for a list of SocialTopicItem entries. It is valid only when the base checks
 * pass and the nested list has at least one topic, and getItems copies those topics into a new
 * ListItem list.
 */
package com.DraleRel.home.bean.social;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialMyTopicRemoteData extends LemonRemoteData {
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
	public List<ListItem> getItems() {
		List<ListItem> l = new ArrayList<>();

		// Reads data.topics directly, so call this only after dataIsValid() has returned true;
		// items keep their list order.
		for(SocialTopicItem item : data.topics) {
			l.add(item);
		}

		return l;
	}

	private class Data implements Serializable {
		private List<SocialTopicItem> topics;

		private boolean dataIsValid() {
			return topics != null && !topics.isEmpty();
		}
	}
}
