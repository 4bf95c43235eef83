/*
 * Extends TopicBean with a discussion count and a read count, which are exposed through getters
 * only.
 */
package com.DraleRel.home.bean.topics;

import com.DraleRel.Base.topic.TopicBean;

public class HashTagTopicBean extends TopicBean {
	private int discussNum;
	private int readNum;

	public int getDiscussNum() {
		return discussNum;
	}
	//阅读数量
	public int getReadNum() {
		return readNum;
	}
}
