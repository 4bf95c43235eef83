/*
 * Recommendation response that is itself a ListItem and carries the topic strings given to its
 * constructor. getItems returns its InterestItem entries only when the base checks pass and the
 * topic list is non-empty.
 */
package com.DraleRel.home.bean.topics;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicRecRemotedata extends LemonRemoteData implements ListItem {
	public TopicRecData data;
	public List<String> noInterstTopics;


	public TopicRecRemotedata(List<String> noInterstTopics){
		this.noInterstTopics = noInterstTopics;
	}

	@Override
	public boolean dataIsValid() {
		return super.dataIsValid() && data != null && data.topics != null && !data.topics.isEmpty();
	}

	/**
	 * True only while noInterstTopics has entries and no data has been set yet. For example, an
	 * empty or null list gives false even before any response arrives.
	 */
	public boolean WaitRequest(){
		return noInterstTopics != null && !noInterstTopics.isEmpty() && data == null;
	}

	@Override
	public List<ListItem> getItems() {
		List<ListItem> items = new ArrayList<>();
		if(!dataIsValid())
			return items;

		items.addAll(data.topics);
		return items;
	}

	public class TopicRecData implements Serializable{
		public List<InterestItem> topics;

	}
}
