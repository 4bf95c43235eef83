/*
 * Serializable model of one home topic tab. Its string and int fields start as empty strings and
 * zeros, while TabBkimg, topic_icon and deeplink start as null.
 */
package com.DraleRel.home.bean.topics;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.bean.ImageBean;

import java.io.Serializable;

public class HomeTopicItem implements Serializable {
	public String channel="";
	public int hot=0;
	public String topic_name="";
	public String topic_description = "";
	public String img="";
	public int topic_id=0;
	public long last_time=0L;
	public int tips=0;
	public String current_feed_id="";
	public String current_feed_id_content_type="";
	public int class_id=0;
	public int dot=0;
	public ImageBean TabBkimg;
    public String[] topic_icon;
	public String deeplink;

	public HomeTopicItem() {
	}

	/**
	 * tagName is used as a string resource id and resolved through the application context, so it
	 * must name an existing string resource; every other field keeps its default.
	 */
	public HomeTopicItem(int tagName) {
		this();
		topic_name = AppContext.getContext().getString(tagName);
	}
}
