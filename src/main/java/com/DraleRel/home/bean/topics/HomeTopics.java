/*
 * List item that wraps a list of HomeTopicItem entries, so a whole set of topics can be passed
 * around as a single ListItem.
 */
package com.DraleRel.home.bean.topics;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class HomeTopics implements ListItem, Serializable {
	public List<HomeTopicItem> topic;
}
